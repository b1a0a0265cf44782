/*
 * Adds, on top of Api11Compat, a SuggestionSpan with no suggestions and no flags for API 14 and
 * later.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.style.SuggestionSpan;

@TargetApi(14)
public class Api14Compat extends Api11Compat {
  public final Object createSpan(Context context) {
    return new SuggestionSpan(context, new String[] {}, 0);
  }
}
