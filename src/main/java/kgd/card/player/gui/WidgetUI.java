package kgd.card.player.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import kgd.card.player.data.Widget;
import kgd.card.player.data.WidgetListener;

/**
 * This class is the parent class for all widgets' views
 */
public class WidgetUI extends Component implements WidgetListener
{
	/**
	 * Shared by every UI. While it is null, no drag-over overlay is drawn.
	 */
	protected static Image				cvDragOverImage		= null;
	//
	protected Widget					ivWidget			= null;
	protected Image						ivImage				= null;
	private boolean						ivDraggedOver		= false;
// methods
	/**
	 * Constructor for the class, with the specified widget to associate this UI with.
	 *
	 * @param widget the widget to link to this UI.
	 */
	public WidgetUI(Widget widget) {
		ivWidget = widget;
	}

	/**
	 * Utility method to get the special image used to show that the widget is drag over
	 *
	 * @return the special image
	 */
	protected static Image getDragOverImage() {
		return cvDragOverImage;
	}

	/**
	 * Get the class image use to display this UI
	 *
	 * @return the image used to display this UI
	 */
	public Image getImage() {
		return ivImage;
	}

	/**
	 * Get the widget associated with this UI
	 *
	 * @return the widget associated with this UI
	 */
	public Widget getWidget() {
		return ivWidget;
	}

	/**
	 * Is this widget dragged over ?
	 *
	 * @return <code>true</code> if the widget is dragged over, <code>false</code> otherwise
	 * @see #setDraggedOver
	 */
	public boolean isDraggedOver() {
		return ivDraggedOver;
	}

	/**
	 * Paint this UI by drawing a white rounded rectangle surrounded by a thin black line
	 *
	 * @param gx graphic context
	 */
	public void paint(Graphics gx) {
		gx.setColor(Color.white);
		// The fill spans the full size, but the outline uses size minus 1 because drawRoundRect
		// covers width+1 by height+1 pixels.
		gx.fillRoundRect(0, 0, getWidth(), getHeight(), 13, 13);
		gx.setColor(Color.black);
		gx.drawRoundRect(0, 0, getWidth()-1, getHeight()-1, 13, 13);
	}

	/**
	 * Paint this UI with draged-over image if drag over
	 *
	 * @param gx graphic context
	 */
	protected void paintDraggedOver(Graphics gx) {
// Draw drag over image
		if (ivDraggedOver && cvDragOverImage != null)
			gx.drawImage(cvDragOverImage, 0, 0, this);
	}

	/**
	 * Set drag over status of the associated widget and repaint UI.
	 * Repaint only needed if status has changed.
	 *
	 * @param dragOver the new drag status of the widget
	 * @see #isDraggedOver
	 * @see #paint
	 */
	protected void setDraggedOver(boolean dragOver) {
		// Repaints only when the state actually changes.
		if (dragOver == ivDraggedOver)
			return;
		ivDraggedOver = dragOver;
		repaint();
	}

	/**
	 * Utility method to set the special image used to show that the widget is drag over
	 *
	 * @param image the special image
	 */
	protected static void setDragOverImage(Image image) {
		cvDragOverImage = image;
	}

	/**
	 * Set the image of this UI and repaint UI.
	 *
	 * @param image the new image of this UI
	 * @see #paint
	 */
	public void setImage(Image image) {
		// This compares identity: a different Image object with the same pixels still triggers a
		// repaint.
		if (image == ivImage)
			return;
		ivImage = image;
		repaint();
	}

	/**
	 * Attach a widget to this UI
	 *
	 * @param widget the widget to link to this UI
	 */
	public void setWidget(Widget widget) {
		// Repaints only when a different widget object is attached.
		if (widget == ivWidget)
			return;
		ivWidget = widget;
		repaint();
	}

	/**
	 * Called when the state of the widget associated with this UI changed. The default
	 * implementation updates the display.
	 *
	 * @param stateName the name of the changed state
	 */
	public void widgetStateChanged(String stateName) {
		// Any state name triggers a full repaint; subclasses may filter by name.
		repaint();
	}
}
