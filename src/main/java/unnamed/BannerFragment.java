package unnamed;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;

public class BannerFragment extends SherlockFragment {

  private Runnable refreshTask = new BannerRefreshRunnable(this);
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
      scheduleBannerRefresh();
      super.onResume();
  }

  @Override
  public void onPause() {
      scheduleBannerRefresh();
      super.onPause();
  }

  // uses a hardware layer for a second, then drops it again
  private void scheduleBannerRefresh() {
      // Removing first keeps at most one pending layer reset.
      getView().removeCallbacks(refreshTask);

      compat.setLayerType(getView(), View.LAYER_TYPE_HARDWARE, null);
      // After 1000 ms BannerRefreshRunnable sets the layer type back to none.
      getView().postDelayed(refreshTask, 1000);
  }
}
