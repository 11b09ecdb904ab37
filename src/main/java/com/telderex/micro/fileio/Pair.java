/*
 * Immutable two-value holder whose equality and hash code are both computed null-safely from its
 * two fields, so equal pairs hash alike and work as map keys.
 */
package com.telderex.micro.fileio;

public final class Pair<A, B>  {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (Pair.class != o.getClass()) {
            return false;
        } else {
            Pair other = (Pair)o;
            if (this.first == null) {
                if (other.first != null) {
                    return false;
                }
            } else if (!this.first.equals(other.first)) {
                return false;
            }

            if (this.second == null) {
                if (other.second != null) {
                    return false;
                }
            } else if (!this.second.equals(other.second)) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        // With first hashing to 1 and second null, the result is 31 + 1 = 32, then 31 * 32 + 0 =
        // 992.
        int result = 31 + (this.first == null?0:this.first.hashCode());
        result = 31 * result + (this.second == null?0:this.second.hashCode());
        return result;
    }
}
