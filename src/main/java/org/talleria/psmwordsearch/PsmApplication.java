/*
 * Application class for this package, inheriting everything from WordMagicApplication.
 */
package org.talleria.psmwordsearch;

import com.branorex.android.WordMagicApplication;

public class PsmApplication extends WordMagicApplication {
}
