/*
 * Callbacks for taps on family rows and on user rows in lists.
 */
package eu.obdalia.pocketmoney;

public interface DataItemClickListener {

    public void onFamilyClick(int familyId);
    public void onUserClick(int userId);

}
