package unnamed;

import android.graphics.Paint;
import android.view.View;

/**
 * Inherits API 16 behaviour but ignores layer type changes, so banner layer switching does
 * nothing.
 */
public final class NoLayerCompat extends Api16Compat {
  @Override
  public final void setLayerType(View view, int type, Paint paint) {
    // layer types are left unchanged here
  }
}
