/*
 * Application subclass that adds nothing, so it acts as a plain Application.
 */
package com.branorex.android;

import android.app.Application;

public class WordMagicApplication extends Application {
}
