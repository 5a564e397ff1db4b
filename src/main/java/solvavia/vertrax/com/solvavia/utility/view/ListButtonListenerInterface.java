package solvavia.vertrax.com.solvavia.utility.view;

/**
 * Callback for a list button tap, given the tapped button's view id.
 */
public interface ListButtonListenerInterface {
    public void onClickResult(int buttonId);
}
