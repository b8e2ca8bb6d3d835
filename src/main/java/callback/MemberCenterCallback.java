/* Callback contract of the member centre screen (MemberCenterActivityHolder). */
package callback;

public interface MemberCenterCallback {
}
