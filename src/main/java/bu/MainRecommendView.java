/*
 * A view that reports the page name of what it shows.
 */
package bu;

public interface MainRecommendView {

    String getPageName();
}
