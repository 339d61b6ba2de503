// Stand-in for Realm (its AAR holds only Android-linked native libraries): the objects a query
// found, as a list taken when the query ran.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults(List<E> found) {
        super(found);
    }

    /**
     * Removes every object of these results from the store; needs an open transaction.
     */
    public boolean deleteAllFromRealm() {
        Realm realm = Realm.getDefaultInstance();
        for (E object : this) {
            realm.remove(object);
        }
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}
