package app.card;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.google.android.material.card.MaterialCardView;

import de.rensavio.android.ddd.R;

import res.Styleables;

import corner.CornerTreatment;

import ripple.RippleUtils;

import shape.AbsoluteCornerSize;
import shape.CutCornerTreatment;
import shape.MaterialShapeDrawable;
import shape.RoundedCornerTreatment;
import shape.ShapeAppearanceModel;

/**
 * Helper class for handling MaterialCardView internals and setting the shape and content padding to the CardView wrapper.
 * This class also provides utility methods to calculate some measurements.
 *
 * Una classe de ajuda para manipulara classe interna do MaterialCardView e define o formato e preenchimento no conteudo do elemento.
 * Este classe tambem fornece metodos uteis para calcular alguns detalhes.
 */
public final class CardViewHelper {

    /**
     * Only drawables added under this state set show, so the checked icon appears only while the
     * card is checked.
     */
    public static final int[] CHECKED_STATE_SET = new int[]{android.R.attr.state_checked};

    /**
     * Cosine of 45 degrees, used to compute how far a rounded corner reaches into the content.
     */
    public static final double COS_45 = Math.cos(Math.toRadians(45));

    public final MaterialCardView cardView;
    /**
     * Base content padding that the corner offset is added to in {@link #updateInsets()}.
     */
    public final Rect contentPaddingRect = new Rect();
    public boolean isCheckable;

    public final MaterialShapeDrawable shapeDrawable;
    /**
     * Drawable set as the card's foreground, wrapped with the compat padding.
     */
    public Drawable foregroundDrawable;
    public ColorStateList strokeColor;

    public ShapeAppearanceModel shapeAppearanceModel;

    public Drawable checkedIcon;
    public ColorStateList checkedIconTint;
    public LayerDrawable checkedLayer;
    public int checkedIconMarginLeft;
    public int checkedIconMarginTop;
    public int checkedIconMarginRight;

    public ColorStateList rippleColor;

    public RippleDrawable rippleDrawable;
    public boolean backgroundSet = false;

    public MaterialShapeDrawable rippleShapeDrawable;

    public final MaterialShapeDrawable backgroundShapeDrawable;

    /**
     * The corner size at attribute index 3 overrides the style's corners.
     */
    public CardViewHelper(MaterialCardView card, AttributeSet attrs) {
        cardView = card;

        shapeDrawable =
                new MaterialShapeDrawable(cardView.getContext(), attrs, R.attr.materialCardViewStyle, R.style.Widget_MaterialComponents_CardView);
        shapeDrawable.j(cardView.getContext());
        shapeDrawable.p();
        ShapeAppearanceModel shapeAppearanceModel = shapeDrawable.q.a;
        ShapeAppearanceModel.Builder shapeAppearanceModelBuilder = new ShapeAppearanceModel.Builder(shapeAppearanceModel);

        TypedArray attributes =
                card.getContext().obtainStyledAttributes(attrs, Styleables.MATERIAL_CARD_VIEW, R.attr.materialCardViewStyle, R.style.CardView);

        // When present, the single dimension at index 3 replaces all four corner sizes.
        if (attributes.hasValue(3)) {
            float cornerSize = attributes.getDimension(3, 0);
            shapeAppearanceModelBuilder.e = new AbsoluteCornerSize(cornerSize);
            shapeAppearanceModelBuilder.f = new AbsoluteCornerSize(cornerSize);
            shapeAppearanceModelBuilder.g = new AbsoluteCornerSize(cornerSize);
            shapeAppearanceModelBuilder.h = new AbsoluteCornerSize(cornerSize);
        }

        // Must exist before setShapeAppearanceModel below so that it receives the same model;
        // rippleShapeDrawable is still null there and is skipped.
        backgroundShapeDrawable = new MaterialShapeDrawable();
        setShapeAppearanceModel(new ShapeAppearanceModel(shapeAppearanceModelBuilder));

        // Recycled only after the last read; the TypedArray must not be used after this.
        attributes.recycle();
    }

    /**
     * Returns how far a corner of the given treatment and size reaches into the content.
     */
    public static float getCornerInset(CornerTreatment cornerTreatment, float cornerSize) {
        // Example with size 16: rounded gives (1 - 0.7071) * 16 ≈ 4.69, cut gives 8. Any other
        // treatment, including null, gives 0.
        if (cornerTreatment instanceof RoundedCornerTreatment) {
            // Distance between the corner of the bounds and the arc along the 45 degree diagonal.
            return (float) ((1 - COS_45) * cornerSize);
        } else if (cornerTreatment instanceof CutCornerTreatment) {
            // A cut corner reaches half of its size into the content.
            return cornerSize / 2;
        }
        return 0;
    }

    /**
     * Returns the largest inset needed by any of the four corners.
     */
    public float getMaximumCornerInset() {
        CornerTreatment topLeftCorner = shapeAppearanceModel.a;
        CornerTreatment topRightCorner = shapeAppearanceModel.b;
        CornerTreatment bottomRightCorner = shapeAppearanceModel.d;
        CornerTreatment bottomLeftCorner = shapeAppearanceModel.c;

        MaterialShapeDrawable drawable = shapeDrawable;

        float cornerSize = drawable.i();
        float topRightCornerSize = drawable.q.a.f.a(drawable.g());
        float bottomLeftCornerSize = drawable.q.a.g.a(drawable.g());
        float bottomRightCornerSize = drawable.q.a.h.a(drawable.g());
        // The largest of the four wins. For example, rounded corners of 16 and a cut corner of 12
        // give max(4.69, 6) = 6.
        return Math.max(Math.max(getCornerInset(topLeftCorner, cornerSize), getCornerInset(topRightCorner, topRightCornerSize)),
                Math.max(getCornerInset(bottomLeftCorner, bottomLeftCornerSize), getCornerInset(bottomRightCorner, bottomRightCornerSize)));
    }

    /**
     * Returns the checked layer if already exists or creates, sets and returns it if it doesn't exist yet
     */
    public LayerDrawable getCheckedLayerDrawable() {
        // Built lazily on the first call and reused afterwards; the ripple follows later shape
        // changes through rippleShapeDrawable.
        if (rippleDrawable == null) {
            int[] states = RippleUtils.a;
            rippleShapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
            rippleDrawable = new RippleDrawable(rippleColor, null, rippleShapeDrawable);
        }

        if (checkedLayer == null) {
            StateListDrawable iconDrawable = new StateListDrawable();
            Drawable foreground = checkedIcon;
            // With no checked icon, the state list stays empty and the icon layer draws nothing.
            if (foreground != null) {
                iconDrawable.addState(CHECKED_STATE_SET, foreground);
            }
            // Layer order is ripple, then background, then icon. Layer 2 gets the id so that
            // setForegroundDrawable can swap the icon in place.
            checkedLayer = new LayerDrawable(new Drawable[] { rippleDrawable, backgroundShapeDrawable, iconDrawable });
            checkedLayer.setId(2, R.ViewIds.mtrl_card_checked_layer_id);
        }
        return checkedLayer;
    }

    /**
     * Returns a drawable wrapper over the original one which takes into account the {@link MaterialCardView}'s internal padding and them as
     * the inset of the original {@link Drawable}.
     *
     * @param originalDrawable The original {@link Drawable} whose bounds are required to be inset by the internal content padding.
     * @return The wrapper {@link CardInsetDrawable}.
     */
    public CardInsetDrawable wrapDrawableWithPadding(Drawable originalDrawable) {
        int verticalInsets = 0;
        int horizontalInsets = 0;
        // Without compat padding, both insets stay 0 and the drawable keeps the full bounds.
        if (cardView.getUseCompatPadding()) {
            // Calculate the insets to be added to the drawable bounds
            verticalInsets = (int) Math.ceil(cardView.getMaxCardElevation() * 1.5f + (isCornerCompensationNeeded() ? getMaximumCornerInset() : 0));
            horizontalInsets = (int) Math.ceil(cardView.getMaxCardElevation() + (isCornerCompensationNeeded() ? getMaximumCornerInset() : 0));
        }
        return new CardInsetDrawable(originalDrawable, horizontalInsets, verticalInsets, horizontalInsets, verticalInsets);
    }

    /**
     * Sets the checked icon, tinted with the checked icon tint, and puts it into the checked layer if that exists.
     *
     * @param newForeground The new checked icon.
     */
    public void setForegroundDrawable(Drawable newForeground) {
        checkedIcon = newForeground;

        if (newForeground != null) {
            // Mutated so that the tint does not change other drawables sharing the same constant
            // state.
            checkedIcon = newForeground.mutate();
            checkedIcon.setTintList(checkedIconTint);
        }

        // If the layer is not built yet, getCheckedLayerDrawable picks up checkedIcon when it
        // builds it.
        if (checkedLayer != null) {
            StateListDrawable iconDrawable = new StateListDrawable();
            Drawable foreground = checkedIcon;
            if (foreground != null) {
                iconDrawable.addState(CHECKED_STATE_SET, foreground);
            }
            checkedLayer.setDrawableByLayerId(R.ViewIds.mtrl_card_checked_layer_id, iconDrawable);
        }
    }

    /**
     * Sets the {@link ShapeAppearanceModel} to be used as the card's shape.
     */
    public void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel) {
        this.shapeAppearanceModel = shapeAppearanceModel;
        MaterialShapeDrawable backgroundDrawable = this.shapeDrawable;
        backgroundDrawable.setShapeAppearanceModel(shapeAppearanceModel);
        backgroundDrawable.L = !backgroundDrawable.k();

        MaterialShapeDrawable foregroundContentDrawable = this.backgroundShapeDrawable;
        if (foregroundContentDrawable != null) {
            foregroundContentDrawable.setShapeAppearanceModel(shapeAppearanceModel);
        }

        MaterialShapeDrawable rippleShapeDrawable = this.rippleShapeDrawable;
        // Null until getCheckedLayerDrawable has created the ripple.
        if (rippleShapeDrawable != null) {
            rippleShapeDrawable.setShapeAppearanceModel(shapeAppearanceModel);
        }
    }

    /**
     * Whether the corner insets must be added to the compat padding.
     */
    public boolean isCornerCompensationNeeded() {
        // True only when corner overlap prevention and compat padding are both on and the k()
        // check passes.
        return cardView.getPreventCornerOverlap() && shapeDrawable.k() && cardView.getUseCompatPadding();
    }

    /**
     * Applies the corner offset to the content padding of the card.
     */
    public void updateInsets() {
        MaterialCardView card = cardView;
        // Also compensates without compat padding when k() is false.
        boolean needCornerCompensation =
                (card.getPreventCornerOverlap() && !shapeDrawable.k())
                        || isCornerCompensationNeeded();
        float backgroundOffsetX = needCornerCompensation ? getMaximumCornerInset() : 0;

        // Removes the rounded-corner inset of the card radius when compat padding applies. Radius
        // 8 subtracts (1 - 0.7071) * 8 ≈ 2.34.
        backgroundOffsetX -=
                card.getPreventCornerOverlap() && card.getUseCompatPadding()
                        ? (float) ((1 - COS_45)
                                           * card.getCardViewRadius())
                        : 0;
        // The cast truncates toward zero, and the offset can be negative after the subtraction.
        int backgroundOffset = (int) backgroundOffsetX;
        Rect contentPadding = contentPaddingRect;
        // The same offset is added to every side of the base content padding.
        card.s.set(backgroundOffset + contentPadding.left, backgroundOffset + contentPadding.top, backgroundOffset + contentPadding.right, backgroundOffset + contentPadding.bottom);
        CardView.w.C(card.u);
    }

    public void updateBackgroundAndForeground() {
        // Once backgroundSet is true, the background is never replaced here; the foreground is
        // always rewrapped.
        if (!backgroundSet) {
            cardView.setBackgroundInternal(wrapDrawableWithPadding(shapeDrawable));
        }
        cardView.setForeground(wrapDrawableWithPadding(foregroundDrawable));
    }
}
