/*
 * Exposes three integer id constants, each assigned once in the static initializer rather than
 * where it is declared.
 */
package androidx.fragment;

public final class R$id {
    public static final int fragment_container_view_tag;
    public static final int special_effects_controller_view_tag;
    public static final int visible_removing_fragment_view_tag;

    static {
        fragment_container_view_tag = 2131362314;
        special_effects_controller_view_tag = 2131363394;
        visible_removing_fragment_view_tag = 2131364105;
    }

    /**
     * Private, so code outside this class cannot create instances.
     */
    private R$id() {
    }
}
