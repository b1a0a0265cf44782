package unnamed;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;

import ch.teamtasks.tasks.view.widget.TaskDetailView;

/**
 * Keeps one span from the platform helper over the whole text of a detail field (from API 14 an
 * empty SuggestionSpan, so no spelling suggestions are offered); the previous span is replaced on
 * each change.
 */
public final class TextChangeWatcher implements TextWatcher {
    private final TaskDetailView view;
    private Object span;

    public TextChangeWatcher(TaskDetailView view) {
        this.view = view;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (span != null) {
            s.removeSpan(span);
        }
        span = TaskDetailView.getAnimationCompat(view).createSpan(view.getContext());
        s.setSpan(span, 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }
}
