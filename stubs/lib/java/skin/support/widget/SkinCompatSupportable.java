// Stand-in for skin-support's skin.support.widget.SkinCompatSupportable (library not served by any registry).
package skin.support.widget;

/** A view or activity that re-reads its skin colours when the skin changes. */
public interface SkinCompatSupportable {
    void applySkin();
}
