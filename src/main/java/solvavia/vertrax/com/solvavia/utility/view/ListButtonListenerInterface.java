package solvavia.vertrax.com.solvavia.utility.view;

/**
 * Callback for a list button tap, given the row position.
 */
public interface ListButtonListenerInterface {
    public void onClickResult(int position);
}
