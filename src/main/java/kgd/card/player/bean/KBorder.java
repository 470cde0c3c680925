package kgd.card.player.bean;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Bevel border whose inset on every side equals the thickness. Only RAISED and LOWERED draw; any
 * other type leaves the inset area unpainted.
 */
public final class KBorder extends AbstractBorder {
	public static final int FLAT = 0;
	public static final int RAISED = 1;
	public static final int LOWERED = 2;
	public static final int DOUBLE_RAISED = 3;
	public static final int DOUBLE_LOWERED = 4;

	private int ivBorderType;
	private int ivBorderThickness = 1;
	/**
	 * Static, so one colour is shared by every KBorder; null means each component's own background
	 * is used.
	 */
	private static Color cvColor = null;

	/** Default: RAISED, thickness 1 */
	public KBorder() {
		this(RAISED, 1);
	}
	public KBorder(int pm_Type, int pm_Thickness) {
		setBorderType(pm_Type);
		setBorderThickness(pm_Thickness);
	}
	public Insets getBorderInsets(Component pa_Component) {
		return new Insets(ivBorderThickness, ivBorderThickness, ivBorderThickness, ivBorderThickness);
	}
	public Insets getBorderInsets(Component c, Insets insets) {
		// insets refers to an Insets object created in the calling
		// method.  We modify it with our border values and return it
		// to avoid having to construct a new, temporary Insets object.
		//
		insets.left   = insets.right     = ivBorderThickness+0;
		insets.top    = insets.bottom    = ivBorderThickness+0;
		return insets;
	}
	public int getBorderThickness() {
		return ivBorderThickness;
	}
	public int getBorderType() {
		return ivBorderType;
	}
	public static Color getColor() {
		return cvColor;
	}
	protected Color getHighlightColor(Component pa_Component) {
		if (cvColor != null) {
			return cvColor.brighter();
		}
			// Highlight is one step brighter, shadow two steps darker, from the same base.
			return pa_Component.getBackground().brighter();
	}
	protected Color getShadowColor(Component pa_Component) {
		if (cvColor != null) {
			return cvColor.darker().darker();
		}
		return pa_Component.getBackground().darker().darker();
	}
	public boolean isBorderOpaque() {
		return true;
	}
	public void paintBorder(Component	pa_Component,
			Graphics	pa_Graphics,
			int x, int y,
			int width, int height) {
		switch (ivBorderType) {
			case RAISED:
				paintRaisedBorder(pa_Component, pa_Graphics, x, y, width, height);
				break;
			case LOWERED:
				paintLoweredBorder(pa_Component, pa_Graphics, x, y, width, height);
				break;
		}
	}
	/**
	 * Each pass draws one ring i pixels in, so thickness 3 paints three nested rings filling the
	 * insets. The right edge stops short of both corners: for a 10x10 border at i=0 it runs at x=9
	 * from y=1 to 8, while the bottom runs at y=9 from x=1 to 9.
	 */
	protected void paintLoweredBorder(Component pa_Component,
			Graphics	pa_Graphics,
			int x, int y,
			int width, int height) {
		Color la_Tmp = pa_Graphics.getColor();
		pa_Graphics.translate(x,y);

		for (int i = 0; i < ivBorderThickness; i++) {
			// ** Shadow in raised, highlight in lowered.
			pa_Graphics.setColor(getShadowColor(pa_Component));
			pa_Graphics.drawLine(0+i, 0+i, 0+i, height-(1+i));
			pa_Graphics.drawLine(1+i, 0+i, width-(1+i), 0+i);

			pa_Graphics.setColor(getHighlightColor(pa_Component));
			pa_Graphics.drawLine(1+i, height-(1+i),
					width-(1+i), height-(1+i));
			pa_Graphics.drawLine(width-(1+i), 1+i,
					width-(1+i), height-(2+i));
		}
		// Undo the translation and restore the colour so the caller gets its Graphics back
		// unchanged.
		pa_Graphics.translate(-x,-y);
		pa_Graphics.setColor(la_Tmp);
	}
	/**
	 * Paints a raised border around a component
	 * @param	pa_Component	- the component to render
	 * @param	pa_Graphics		- this object wraps the graphical package
	 *						  of the component that called this method
	 * @param	x			- horizontal offset
	 * @param	y			- vertical offset
	 * @param	width		- measured horizontally
	 * @param	height		- measured vertically
	 */
	protected void paintRaisedBorder(Component pa_Component,
			Graphics	pa_Graphics,
			int x, int y,
			int width, int height) {
		Color la_Tmp = pa_Graphics.getColor();
		pa_Graphics.translate(x,y);
		// Same ring geometry as paintLoweredBorder with the colours swapped.
		for (int i = 0; i < ivBorderThickness; i++) {
			// ** Shadow in raised, highlight in lowered.
			pa_Graphics.setColor(getShadowColor(pa_Component));
			pa_Graphics.drawLine(1+i, height-(1+i),
					width-(1+i), height-(1+i));
			pa_Graphics.drawLine(width-(1+i), 1+i,
					width-(1+i), height-(2+i));

			pa_Graphics.setColor(getHighlightColor(pa_Component));
			pa_Graphics.drawLine(0+i, 0+i, 0+i, height-(1+i));
			pa_Graphics.drawLine(1+i, 0+i, width-(1+i), 0+i);
		}
		pa_Graphics.translate(-x,-y);
		pa_Graphics.setColor(la_Tmp);
	}
	public void setBorderThickness(int pm_Thickness) {
		if (ivBorderThickness == pm_Thickness) {
			return;
		}
		// Values below 1 become 1, so there is always at least a one-pixel inset.
		if (pm_Thickness < 1) {
			pm_Thickness = 1;
		}
		ivBorderThickness = pm_Thickness;
	}
	public void setBorderType(int pm_Type) {
		if (ivBorderType == pm_Type) {
			return;
		}
		ivBorderType = pm_Type;
	}
	public static void setColor(Color pa_Color) {
		cvColor = pa_Color;
	}
}
