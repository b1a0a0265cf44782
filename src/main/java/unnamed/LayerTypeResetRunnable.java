/*
 * Takes the banner view off its hardware layer by setting the layer type back to none.
 */
package unnamed;

import android.view.View;

final class LayerTypeResetRunnable implements Runnable {
  final BannerFragment banner;

  LayerTypeResetRunnable(BannerFragment banner) {
    this.banner = banner;
  }

  public final void run() {
    // The view is gone once the fragment's view is destroyed, and the reset is then skipped.
    if(banner.getView() != null) {
      banner.compat.setLayerType(banner.getView(), View.LAYER_TYPE_NONE, null);
    }
  }
}
