package unnamed;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;

public class BannerFragment extends SherlockFragment {

  private Runnable layerTypeReset = new LayerTypeResetRunnable(this);
  AnimationCompat compat;

  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Constructed only for its side effect; the instance itself is discarded.
      new ServiceLocator(getActivity().getApplicationContext());
      compat = ServiceLocator.getPlatformCompat();
  }

  @Override
  public void onResume() {
      // Runs before the super call and needs the fragment's view to exist.
      useHardwareLayerBriefly();
      super.onResume();
  }

  @Override
  public void onPause() {
      useHardwareLayerBriefly();
      super.onPause();
  }

  // uses a hardware layer for a second, then drops it again
  private void useHardwareLayerBriefly() {
      // Removing first keeps at most one pending layer reset.
      getView().removeCallbacks(layerTypeReset);

      compat.setLayerType(getView(), View.LAYER_TYPE_HARDWARE, null);
      // After 1000 ms LayerTypeResetRunnable sets the layer type back to none.
      getView().postDelayed(layerTypeReset, DateUtils.SECOND_IN_MILLIS);
  }
}
