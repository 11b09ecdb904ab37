/*
 * Play modes; both PlayConfig and PlayManager start at Remote.
 */
package com.draletro.play.api;

public enum PlayMode {
    Remote, Local, Auth, CutScreen, Assist, Against, Watch, Meeting
}
