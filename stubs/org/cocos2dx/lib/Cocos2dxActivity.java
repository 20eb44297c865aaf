package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * Stand-in for the cocos2d-x engine's activity, which is not part of this project: a plain
 * GLSurfaceView as content, with no native engine and no renderer.
 */
public class Cocos2dxActivity extends Activity {
    private GLSurfaceView glSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glSurfaceView = new GLSurfaceView(this);
        setContentView(glSurfaceView);
        init();
    }

    /**
     * Empty here, unlike cocos2d-x, whose init builds the GL view and renderer.
     */
    public void init() {
    }

    public GLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    public void update() {
    }
}
