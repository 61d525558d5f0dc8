/*
 * Parses one user-family link from JSON, with required keys "u", "f" and "t" and optional keys "c"
 * and "cu", then answers questions about the membership value. equals compares only the user and
 * family pair, so two records with different membership levels compare equal.
 */
package eu.obdalia.pocketmoney.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Membership of a User in a Family, with a membership level.
 */
public class FamilyMember {

    int user;       int family;

    public FamilyMember(JSONObject j) throws JSONException {
        this.user = j.getInt("u");
        this.family = j.getInt("f");
        this.membership = j.getInt("t");
        // Converts seconds to milliseconds; the int literal is promoted to long by the long
        // operand, so the product does not overflow int.
        this.created = j.optLong("c", 0) * 1000;
        this.createdByUser = j.optInt("cu", 0);
    }

    static int NOT_MEMBER = 0;
    static int CHILD = 1;
    static int PARENT = 2;
    static int OBSERVER = 3;

    int membership; // [0; 1; 2; 3]
    long created;
    int createdByUser;

    public int getFamily() {
        return family;
    }
    public int getUser() {
        return user;
    }

    /**
     * Only PARENT and OBSERVER get a label; CHILD, NOT_MEMBER and any other value return an empty
     * string.
     */
    public CharSequence displayType() {
        if (this.membership == PARENT) {
            return "PARENT";
        }
        if (this.membership == OBSERVER) {
            return "OBSERVER";
        }
        return "";
    }

    public boolean isChild() {
        return this.membership == CHILD;
    }

    public boolean isRemoved() {
        return this.membership == NOT_MEMBER;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FamilyMember) {
            final FamilyMember other = (FamilyMember) o;
            return other.user == this.user && other.family == this.family;
        }
        return super.equals(o);
    }
}
