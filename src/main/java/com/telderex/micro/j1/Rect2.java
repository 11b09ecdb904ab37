/*
 * Integer rectangle given by a position (x, y) and a size (width, height), with value equality
 * over all four fields, so equal rectangles match in hash-based sets and maps.
 */
package com.telderex.micro.j1;

public class Rect2 {
    public int x;
    public int y;
    public int width;
    public int height;
    
    public Rect2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
    
    public int getHeight() {
        return height;
    }
    
    public int getWidth() {
        return width;
    }
    
    @Override
    public boolean equals(Object o) {
        
        if (this == o) return true;
        if (o == null) return false;
        
        Class cls = o.getClass();
        // Requires the exact class, so an instance of a subclass never equals a Rect2.
        if (Rect2.class != cls) return false;
        
        Rect2 rect = (Rect2) o;
        if (this.height != rect.height) return false;
        if (this.width != rect.width) return false;
        if (this.x != rect.x) return false;
        if (this.y != rect.y) return false;
        return true;
    }
    
    @Override
    public int hashCode() {
        // Starting from 31 + height, an all-zero rectangle hashes to 31, 961, 29791 and then
        // 923521, not 0. Large values wrap around silently in int arithmetic.
        int result = 31 + height;
        result = result * 31 + width;
        result = result * 31 + x;
        result = result * 31 + y;
        return result;
    }
    
    @Override
    public String toString() {
        return "Rect [x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + "]";
    }
}
