package unnamed;

/**
 * Told when the user picks a card.
 */
public interface CardListener {
    void onCardSelected(CardItem card);
}
