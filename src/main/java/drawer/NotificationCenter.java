/*
 * Callback DataHandler calls after every story load ends, successful or not.
 */
package drawer;

public interface NotificationCenter {
    public void didCategoryLoaded();
}
