// Stand-in for Realm (its AAR holds only Android-linked native libraries): base of the stored
// classes.
package io.realm;

public abstract class RealmObject {

    /**
     * Removes this object from the store; needs an open transaction.
     */
    public final void deleteFromRealm() {
        Realm.getDefaultInstance().remove(this);
    }
}
