/*
 * Flips a card from its front face to its back face with a 500 ms scale-and-fade animation. Each
 * face is pivoted at its bottom-right corner.
 */
package unnamed;

import ch.teamtasks.tasks.view.widget.CardView;

public final class CardFlipRunnable implements Runnable {
    final CardView card;

    public CardFlipRunnable(CardView card) {
        this.card = card;
    }

    @Override public final void run() {
        // The width ratio makes the back start at the front's size. For example, a 200 px front
        // and a 400 px back give 0.5, so the back grows from half scale while the front scales by
        // 2 and fades out.
        float scale = ((float) CardView.getFront(card).getWidth()) / CardView.getBack(card).getWidth();

        CardView.getBack(card).setPivotX(CardView.getBack(card).getWidth());
        CardView.getFront(card).setPivotX(CardView.getFront(card).getWidth());
        CardView.getBack(card).setPivotY(CardView.getBack(card).getHeight());
        CardView.getFront(card).setPivotY(CardView.getFront(card).getHeight());

        CardView.getBack(card).setScaleX(scale);
        CardView.getBack(card).setScaleY(scale);

        CardView.getBack(card).animate().scaleX(1).scaleY(1).alpha(1).setDuration(500);
        CardView.getFront(card).animate().scaleX(1 / scale).scaleY(1 / scale).alpha(0).setDuration(500);
    }
}
