/*
 * Collects typed references to forty-two views of a layout whose root is a ScrollView, for callers
 * that read them through public final fields. inflate builds the view tree and passes it to bind,
 * which performs forty child lookups in a fixed order, each nested inside the previous one's null
 * check. Only when all forty succeed does bind call the constructor. The first lookup that returns
 * null ends the chain, and its ID becomes the message of a thrown NullPointerException. The root
 * fills two fields, rootScrollView and contentScroll, giving forty-two fields from forty lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.ShadowLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.membership.views.VipMineCardLayout;

import views.ViewFinder;

public final class VipMineBinding {
  /**
   * Root of the layout; after bind it is the same object as contentScroll.
   */
  public final ScrollView rootScrollView;

  /**
   * Comes from the first lookup in bind, 2131361994, so a missing view here is reported before any
   * other.
   */
  public final LinearLayout linearTop;

  /**
   * Filled from ID 2131362004, which bind looks up third, after constraintBottom's 2131362003,
   * even though this field precedes constraintBottom in the constructor.
   */
  public final ConstraintLayout constraintTop;

  public final ConstraintLayout constraintBottom;

  /**
   * The ShadowLayout from ID 2131362005, the fourth lookup.
   */
  public final ShadowLayout shadowCard;

  /**
   * The four dividers are kept as plain View, so bind applies no cast to them and only requires
   * that they exist.
   */
  public final View viewDivider1;

  public final View viewDivider2;

  public final View viewDivider3;

  public final View viewDivider4;

  /**
   * iconImage1 to iconImage7 come from seven consecutive lookups, 2131362668 through 2131362691,
   * in the same order as the constructor parameters.
   */
  public final ImageView iconImage1;

  public final ImageView iconImage2;

  public final ImageView iconImage3;

  public final ImageView iconImage4;

  public final ImageView iconImage5;

  public final ImageView iconImage6;

  public final ImageView iconImage7;

  /**
   * linearRow1 to linearRow3 come from 2131362897, 2131362907 and 2131362908, looked up right
   * after the seven icons.
   */
  public final LinearLayout linearRow1;

  public final LinearLayout linearRow2;

  public final LinearLayout linearRow3;

  /**
   * A FrameLayout placed between linearRow3 and linearRow4 in both lookup and parameter order; in
   * bind it is the local llRow3B.
   */
  public final FrameLayout frameSlot;

  /**
   * linearRow4 and linearRow5 follow frameSlot, from 2131362910 and 2131362911.
   */
  public final LinearLayout linearRow4;

  public final LinearLayout linearRow5;

  /**
   * An ImageView, although it sits among the row layouts; bind holds it in a local named llRow6
   * before passing it here.
   */
  public final ImageView iconImage8;

  /**
   * From here each LinearLayout is followed by a ConstraintLayout: linearRow6 with constraintRow1,
   * linearRow7 with constraintRow2 and linearRow8 with constraintRow3. These come from bind's
   * row6/row6b, row7/row7b and row8/row8b.
   */
  public final LinearLayout linearRow6;

  public final ConstraintLayout constraintRow1;

  public final LinearLayout linearRow7;

  public final ConstraintLayout constraintRow2;

  public final LinearLayout linearRow8;

  public final ConstraintLayout constraintRow3;

  /**
   * From bind's rowb, the last lookup made before the root is cast to ScrollView.
   */
  public final FrameLayout frameSlot2;

  /**
   * Not found by ID: bind passes the root cast to ScrollView, the same object it passes as
   * rootScrollView.
   */
  public final ScrollView contentScroll;

  /**
   * titleText1 to titleText4 are looked up in the order 2131363868, 2131363624, 2131363897,
   * 2131363898, so the second is checked even though its ID is the lowest.
   */
  public final MediumTextView titleText1;

  public final MediumTextView titleText2;

  public final MediumTextView titleText3;

  public final MediumTextView titleText4;

  /**
   * Plain TextView references, unlike the MediumTextView titles and values around them; bind's
   * locals for labelText1 and labelText2 are tvDiamond and tvVip.
   */
  public final TextView labelText1;

  public final TextView labelText2;

  /**
   * valueText1 to valueText4 come from IDs 2131363925, 2131363934, 2131363935 and 2131363936,
   * checked in that order after the two labels.
   */
  public final MediumTextView valueText1;

  public final MediumTextView valueText2;

  public final MediumTextView valueText3;

  public final MediumTextView valueText4;

  /**
   * Filled by the last lookup, 2131364103, so a missing card is reported only when all thirty-nine
   * earlier lookups returned views.
   */
  public final VipMineCardLayout vipCard;

  /**
   * Assigns each parameter to its field without checks. Placement follows parameter position
   * alone, so two same-typed arguments swapped at the call in bind would still compile and land in
   * the wrong fields.
   */
  public VipMineBinding(ScrollView rootScrollView, LinearLayout linearTop,
      ConstraintLayout constraintTop, ConstraintLayout constraintBottom, ShadowLayout shadowCard,
      View viewDivider1, View viewDivider2, View viewDivider3, View viewDivider4,
      ImageView iconImage1, ImageView iconImage2, ImageView iconImage3, ImageView iconImage4,
      ImageView iconImage5, ImageView iconImage6, ImageView iconImage7, LinearLayout linearRow1,
      LinearLayout linearRow2, LinearLayout linearRow3, FrameLayout frameSlot,
      LinearLayout linearRow4, LinearLayout linearRow5, ImageView iconImage8,
      LinearLayout linearRow6, ConstraintLayout constraintRow1, LinearLayout linearRow7,
      ConstraintLayout constraintRow2, LinearLayout linearRow8, ConstraintLayout constraintRow3,
      FrameLayout frameSlot2, ScrollView contentScroll, MediumTextView titleText1,
      MediumTextView titleText2, MediumTextView titleText3, MediumTextView titleText4,
      TextView labelText1, TextView labelText2, MediumTextView valueText1,
      MediumTextView valueText2, MediumTextView valueText3, MediumTextView valueText4,
      VipMineCardLayout vipCard) {
    this.rootScrollView = rootScrollView;
    this.linearTop = linearTop;
    this.constraintTop = constraintTop;
    this.constraintBottom = constraintBottom;
    this.shadowCard = shadowCard;
    this.viewDivider1 = viewDivider1;
    this.viewDivider2 = viewDivider2;
    this.viewDivider3 = viewDivider3;
    this.viewDivider4 = viewDivider4;
    this.iconImage1 = iconImage1;
    this.iconImage2 = iconImage2;
    this.iconImage3 = iconImage3;
    this.iconImage4 = iconImage4;
    this.iconImage5 = iconImage5;
    this.iconImage6 = iconImage6;
    this.iconImage7 = iconImage7;
    this.linearRow1 = linearRow1;
    this.linearRow2 = linearRow2;
    this.linearRow3 = linearRow3;
    this.frameSlot = frameSlot;
    this.linearRow4 = linearRow4;
    this.linearRow5 = linearRow5;
    this.iconImage8 = iconImage8;
    this.linearRow6 = linearRow6;
    this.constraintRow1 = constraintRow1;
    this.linearRow7 = linearRow7;
    this.constraintRow2 = constraintRow2;
    this.linearRow8 = linearRow8;
    this.constraintRow3 = constraintRow3;
    this.frameSlot2 = frameSlot2;
    this.contentScroll = contentScroll;
    this.titleText1 = titleText1;
    this.titleText2 = titleText2;
    this.titleText3 = titleText3;
    this.titleText4 = titleText4;
    this.labelText1 = labelText1;
    this.labelText2 = labelText2;
    this.valueText1 = valueText1;
    this.valueText2 = valueText2;
    this.valueText3 = valueText3;
    this.valueText4 = valueText4;
    this.vipCard = vipCard;
  }

  /**
   * Returns the root, which after bind is also contentScroll.
   */
  public ScrollView getRootScrollView() {
    return rootScrollView;
  }

  public static VipMineBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // On the normal path, inflate calls exit with the number given to enter, and bind's own enter
    // and exit pair runs between them.
    BlockTracer2.enter(4650);
    // Inflating with attachToRoot false still lets a non-null parent supply layout params. The add
    // below is the only attach and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(2131558556, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional add, so when attachToParent is true and a required view is
    // missing, the exception propagates with root already a child of parent.
    VipMineBinding binding = bind(root);
    BlockTracer2.exit(4650);
    return binding;
  }

  /**
   * Requires a ScrollView root containing every one of the forty IDs, and builds a new binding on
   * each call with no caching.
   */
  public static VipMineBinding bind(View rootView) {
    // id holds the view ID being looked up, reported if that view is missing
    BlockTracer2.enter(4651);
    int id;
    // Each step stores its ID before looking it up, so leaving this block without returning leaves
    // id at the failed lookup. For example, if the views for 2131361994 and 2131362003 exist but
    // 2131362004 does not, id ends as 2131362004.
    missingId: {
      id = 2131361994;
      LinearLayout linearTop = (LinearLayout) ViewFinder.findChildView(rootView, 2131361994);
      if (linearTop != null) {
        id = 2131362003;
        // Lookup order, not field or constructor order, decides the reported ID: this view is
        // checked before the one stored as constraintTop.
        ConstraintLayout constraintBottom = (ConstraintLayout) ViewFinder.findChildView(rootView, 2131362003);
        if (constraintBottom != null) {
          id = 2131362004;
          ConstraintLayout clMineTop = (ConstraintLayout) ViewFinder.findChildView(rootView, 2131362004);
          if (clMineTop != null) {
            id = 2131362005;
            // A ShadowLayout cast; a view of another type under this ID throws ClassCastException
            // rather than reaching the missing-view message.
            ShadowLayout contentsl = (ShadowLayout) ViewFinder.findChildView(rootView, 2131362005);
            if (contentsl != null) {
              id = 2131362135;
              // There is no cast here or for the next three dividers, matching their View fields.
              View divider1 = ViewFinder.findChildView(rootView, 2131362135);
              if (divider1 != null) {
                id = 2131362136;
                View divider2 = ViewFinder.findChildView(rootView, 2131362136);
                if (divider2 != null) {
                  id = 2131362137;
                  View divider3 = ViewFinder.findChildView(rootView, 2131362137);
                  if (divider3 != null) {
                    id = 2131362140;
                    View divider4 = ViewFinder.findChildView(rootView, 2131362140);
                    if (divider4 != null) {
                      id = 2131362668;
                      ImageView ivImage1 = (ImageView) ViewFinder.findChildView(rootView, 2131362668);
                      if (ivImage1 != null) {
                        id = 2131362669;
                        ImageView ivImage2 = (ImageView) ViewFinder.findChildView(rootView, 2131362669);
                        if (ivImage2 != null) {
                          id = 2131362684;
                          ImageView ivImage3 = (ImageView) ViewFinder.findChildView(rootView, 2131362684);
                          if (ivImage3 != null) {
                            id = 2131362685;
                            ImageView ivImage4 = (ImageView) ViewFinder.findChildView(rootView, 2131362685);
                            if (ivImage4 != null) {
                              id = 2131362688;
                              ImageView ivImage5 = (ImageView) ViewFinder.findChildView(rootView, 2131362688);
                              if (ivImage5 != null) {
                                id = 2131362690;
                                ImageView ivImage6 = (ImageView) ViewFinder.findChildView(rootView, 2131362690);
                                if (ivImage6 != null) {
                                  id = 2131362691;
                                  ImageView ivImage7 = (ImageView) ViewFinder.findChildView(rootView, 2131362691);
                                  if (ivImage7 != null) {
                                    id = 2131362897;
                                    LinearLayout llRow1 = (LinearLayout) ViewFinder.findChildView(rootView, 2131362897);
                                    if (llRow1 != null) {
                                      id = 2131362907;
                                      LinearLayout llRow2 = (LinearLayout) ViewFinder.findChildView(rootView, 2131362907);
                                      if (llRow2 != null) {
                                        id = 2131362908;
                                        LinearLayout llRow3 = (LinearLayout) ViewFinder.findChildView(rootView, 2131362908);
                                        if (llRow3 != null) {
                                          id = 2131362909;
                                          // This ID is cast to FrameLayout, unlike the
                                          // LinearLayout casts around it, despite the llRow prefix
                                          // of its local.
                                          FrameLayout llRow3B = (FrameLayout) ViewFinder.findChildView(rootView, 2131362909);
                                          if (llRow3B != null) {
                                            id = 2131362910;
                                            LinearLayout llRow4 = (LinearLayout) ViewFinder.findChildView(rootView, 2131362910);
                                            if (llRow4 != null) {
                                              id = 2131362911;
                                              LinearLayout llRow5 = (LinearLayout) ViewFinder.findChildView(rootView, 2131362911);
                                              if (llRow5 != null) {
                                                id = 2131362918;
                                                // An ImageView cast under a row-style local name; it
                                                // becomes iconImage8, not a row.
                                                ImageView llRow6 = (ImageView) ViewFinder.findChildView(rootView, 2131362918);
                                                if (llRow6 != null) {
                                                  id = 2131363038;
                                                  LinearLayout row6 = (LinearLayout) ViewFinder.findChildView(rootView, 2131363038);
                                                  if (row6 != null) {
                                                    id = 2131363039;
                                                    ConstraintLayout row6b = (ConstraintLayout) ViewFinder.findChildView(rootView, 2131363039);
                                                    if (row6b != null) {
                                                      id = 2131363040;
                                                      LinearLayout row7 = (LinearLayout) ViewFinder.findChildView(rootView, 2131363040);
                                                      if (row7 != null) {
                                                        id = 2131363042;
                                                        ConstraintLayout row7b = (ConstraintLayout) ViewFinder.findChildView(rootView, 2131363042);
                                                        if (row7b != null) {
                                                          id = 2131363044;
                                                          LinearLayout row8 = (LinearLayout) ViewFinder.findChildView(rootView, 2131363044);
                                                          if (row8 != null) {
                                                            id = 2131363077;
                                                            ConstraintLayout row8b = (ConstraintLayout) ViewFinder.findChildView(rootView, 2131363077);
                                                            if (row8b != null) {
                                                              id = 2131363215;
                                                              FrameLayout rowb = (FrameLayout) ViewFinder.findChildView(rootView, 2131363215);
                                                              if (rowb != null) {
                                                                // The root cast happens mid-chain. If any of the
                                                                // twenty-nine lookups above returns null, the
                                                                // missing-view error is thrown before a root of the
                                                                // wrong type is noticed; otherwise a non-ScrollView
                                                                // root throws ClassCastException here.
                                                                ScrollView mineScrollView = (ScrollView) rootView;
                                                                id = 2131363868;
                                                                MediumTextView tvTitle1 = (MediumTextView) ViewFinder.findChildView(rootView, 2131363868);
                                                                if (tvTitle1 != null) {
                                                                  id = 2131363624;
                                                                  // ID 2131363624 is lower than the one checked just
                                                                  // before it, so the numeric order of IDs is no guide
                                                                  // to which missing view is reported.
                                                                  MediumTextView tvTitle2 = (MediumTextView) ViewFinder.findChildView(rootView, 2131363624);
                                                                  if (tvTitle2 != null) {
                                                                    id = 2131363897;
                                                                    MediumTextView tvTitle3 = (MediumTextView) ViewFinder.findChildView(rootView, 2131363897);
                                                                    if (tvTitle3 != null) {
                                                                      id = 2131363898;
                                                                      MediumTextView tvTitle4 = (MediumTextView) ViewFinder.findChildView(rootView, 2131363898);
                                                                      if (tvTitle4 != null) {
                                                                        id = 2131363921;
                                                                        // tvDiamond and tvVip below are cast to TextView
                                                                        // rather than MediumTextView, matching labelText1
                                                                        // and labelText2.
                                                                        TextView tvDiamond = (TextView) ViewFinder.findChildView(rootView, 2131363921);
                                                                        if (tvDiamond != null) {
                                                                          id = 2131363923;
                                                                          TextView tvVip = (TextView) ViewFinder.findChildView(rootView, 2131363923);
                                                                          if (tvVip != null) {
                                                                            id = 2131363925;
                                                                            MediumTextView tvValue1 = (MediumTextView) ViewFinder.findChildView(rootView, 2131363925);
                                                                            if (tvValue1 != null) {
                                                                              id = 2131363934;
                                                                              MediumTextView tvValue2 = (MediumTextView) ViewFinder.findChildView(rootView, 2131363934);
                                                                              if (tvValue2 != null) {
                                                                                id = 2131363935;
                                                                                MediumTextView tvValue3 = (MediumTextView) ViewFinder.findChildView(rootView, 2131363935);
                                                                                if (tvValue3 != null) {
                                                                                  id = 2131363936;
                                                                                  MediumTextView tvValue4 = (MediumTextView) ViewFinder.findChildView(rootView, 2131363936);
                                                                                  if (tvValue4 != null) {
                                                                                    id = 2131364103;
                                                                                    // This is the final lookup; a null here leaves id at
                                                                                    // 2131364103 for the message.
                                                                                    VipMineCardLayout vipcard = (VipMineCardLayout) ViewFinder.findChildView(rootView, 2131364103);
                                                                                    if (vipcard != null) {
                                                                                      // mineScrollView is passed twice, as the first and
                                                                                      // the thirty-first argument, filling both
                                                                                      // rootScrollView and contentScroll. clMineTop
                                                                                      // precedes constraintBottom here, although they were
                                                                                      // looked up in the reverse order.
                                                                                      VipMineBinding binding = new VipMineBinding(mineScrollView, linearTop, clMineTop, constraintBottom, contentsl, divider1, divider2, divider3, divider4, ivImage1, ivImage2, ivImage3, ivImage4, ivImage5, ivImage6, ivImage7, llRow1, llRow2, llRow3, llRow3B, llRow4, llRow5, llRow6, row6, row6b, row7, row7b, row8, row8b, rowb, mineScrollView, tvTitle1, tvTitle2, tvTitle3, tvTitle4, tvDiamond, tvVip, tvValue1, tvValue2, tvValue3, tvValue4, vipcard);
                                                                                      // exit gets the same number as the enter call, both
                                                                                      // here and before the throw below.
                                                                                      BlockTracer2.exit(4651);
                                                                                      return binding;
                                                                                    }
                                                                                  }
                                                                                }
                                                                              }
                                                                            }
                                                                          }
                                                                        }
                                                                      }
                                                                    }
                                                                  }
                                                                }
                                                              }
                                                            }
                                                          }
                                                        }
                                                      }
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // getResourceName yields the package:type/entry form for the ID left by the chain, and throws
    // Resources.NotFoundException if that ID has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(4651);
    throw e;
  }
}
