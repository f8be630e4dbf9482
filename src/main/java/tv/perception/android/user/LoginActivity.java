package tv.perception.android.user;

import app.resources.BaseFragment;
import app.resources.ResourceIds;

import tv.perception.android.FrameActivity;

public class LoginActivity extends FrameActivity {

  @Override
  public void onBackPressed() {
    /*
        Let the displayed fragment handle the back press first; fall back to the default
        behaviour if it does not consume it.
     */
    final var fragment = getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
    // Short-circuits: an empty container or a fragment that is not a BaseFragment never reaches
    // handleBackPressed and gets the default back behaviour.
    final var handled = (fragment instanceof BaseFragment) && ((BaseFragment) fragment).handleBackPressed();
    if (!handled) {
      super.onBackPressed();
    }
  }
}
