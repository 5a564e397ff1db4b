package solvavia.vertrax.com.solvavia.utility.view;

/**
 * Type of TabUtil's pager adapter field, which TabUtil never assigns.
 */
public class TabUtilPagerAdapter {
}
