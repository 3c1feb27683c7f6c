/*
 * Callback interface whose one method is handed an android.graphics.Matrix.
 */
package org.quanerio.listener;

import android.graphics.Matrix;

public interface OnTextureMatrixFilterListener {
        public void filterMatrix(Matrix matrix);
    }
