/*
 * A horizontal list of toggle buttons, one per product filter option, whose checked states mirror
 * an int bitmask of selected products. setAvailableProducts fetches the options from
 * ProductFilterProvider, rebuilds the buttons and resyncs their checked states. Toggling a button
 * sets or clears that option's mask bits and reports the new mask to the listener. The inner
 * Adapter keeps the inflated buttons in items, in the same order as products, and both
 * updateCheckedState and the toggle listener rely on that shared index.
 */
package de.talnolor.location.stationtable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import de.talnolor.android.stationtable.R;
import de.talnolor.data.ProductFilterOption;
import de.talnolor.ui.view.ComplexToggleButton;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.TalnolorTypesKtxKt;

import app.core.CustomListAdapter;
import app.core.OnProductSelectionChangedListener;
import app.core.ProductFilterProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductFilterBar extends CustomListView {
	/**
	 * Bitmask of selected products; a button counts as checked when its option's mask shares any
	 * bit with it.
	 */
	public int selectedProducts;
	public int availableProducts;

	public OnProductSelectionChangedListener selectionListener;

	/**
	 * True while a toggle is being handled, so the setChecked calls made by updateCheckedState do
	 * not re-enter the toggle logic.
	 */
	public boolean updating = false;
	public boolean stretchItems = false;
	public boolean showText = false;

	public Adapter adapter;
	/**
	 * Empty until setAvailableProducts runs, so before that updateCheckedState loops zero times.
	 */
	public List<ProductFilterOption> products = Collections.emptyList();

	public ProductFilterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		this.selectedProducts = getDefaultSelectedProducts();
		// The adapter must exist before setAdapter and before any rebuild.
		createAdapter();
		setAdapter(adapter);
	}

	public void createAdapter() {
		adapter = new Adapter();
	}

	public int getSelectedProducts() {
		return selectedProducts;
	}

	public void setAvailableProducts(int availableProducts, ProductFilterProvider.Caller caller) {
		this.availableProducts = availableProducts;

		// If the current selection is the default selection,
		// switch to the default again after the update.
		boolean updateSelectedProducts = (selectedProducts == getDefaultSelectedProducts());
		// The comparison is made before the options are replaced. A selection equal to the default
		// is reset to the default; any other selection is kept unchanged.
		products = ProductFilterProvider.getOptions(getContext(), caller, availableProducts);

		if (updateSelectedProducts) {
			selectedProducts = getDefaultSelectedProducts();
		}

		// Buttons are rebuilt first so that items lines up with the new products before
		// updateCheckedState indexes into it; the list is then told to redraw.
		adapter.rebuildButtons();
		adapter.updateCheckedState();
		listAdapter.notifyDataSetChanged();
	}

	public void setSelectedProducts(int selectedProducts) {
		// An unchanged mask returns early, and this path never notifies the selection listener.
		if (selectedProducts == this.selectedProducts) {
			return;
		}
		this.selectedProducts = selectedProducts;
		adapter.updateCheckedState();
	}

	public void setSelectionChangedListener(OnProductSelectionChangedListener selectionChangedListener) {
		this.selectionListener = selectionChangedListener;
		if (selectionChangedListener != null) {
			// A new listener is told the current mask at once, so it starts in sync.
			selectionChangedListener.onSelectionChanged(selectedProducts);
		}
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
	}

	public void setStretchItems(boolean stretchItems) {
		// The new layout choice from getItemLayout only takes effect on the next rebuildButtons;
		// notifyDataSetChanged does not re-inflate the buttons.
		if (this.stretchItems != stretchItems) {
			this.stretchItems = stretchItems;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The default here is 0, meaning no products selected; setAvailableProducts compares against
	 * this value.
	 */
	public int getDefaultSelectedProducts() {
		return 0;
	}

	public class Adapter extends CustomListAdapter {

		/**
		 * Holds ComplexToggleButton instances, and entry i belongs to products entry i.
		 */
		public ArrayList items = new ArrayList();


		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final View getEmptyView(CustomListView customListView) {
			return null;
		}

		@Override
		public final View getView(CustomListView customListView, int i) {
			return (View) items.get(i);
		}

		/**
		 * Rebuild the buttons according to the current data in products
		 */
		public void rebuildButtons() {
			ArrayList buttons = new ArrayList();
			for (int i = 0; i < products.size(); i++) {
				ProductFilterOption product = products.get(i);

				ComplexToggleButton btn = (ComplexToggleButton) LayoutInflater
						.from(getContext()).inflate(
								getItemLayout(),
								ProductFilterBar.this, false);

				btn.setImageDrawable(TalnolorTypesKtxKt.asProductDrawable(product.productIcon,
						getContext()));
				if (showText) {
					btn.setText(product.name);
					btn.setOrientation(LinearLayout.VERTICAL);
				}

				// Example: an option mask of 0b0100 with a selection of 0b0110 gives a nonzero
				// AND, so the button starts checked.
				boolean checked = (product.getProductMask() & selectedProducts) != 0;
				btn.setChecked(checked);

				bindButton(i, btn);
				buttons.add(btn);
			}
			items = buttons;
		}

		public int getItemLayout() {
			return stretchItems ? R.layout.haf_view_stationtable_overview_options_producticon_stretch_horiz
					: R.layout.haf_view_stationtable_overview_options_producticon;
		}

		public void bindButton(final int pos, ComplexToggleButton button) {
			// The listener captures the button's position, which indexes products when the button
			// is toggled.
			button.setOnCheckedChangeListener(new ProductToggleListener(pos));
		}

		/**
		 * Needs items to have been built from the current products list, because both are indexed
		 * by the same i. Each button also gets a content description stating the product name and
		 * whether it is active.
		 */
		public void updateCheckedState() {
			for (int i = 0; i < products.size(); i++) {
				ProductFilterOption pro = products.get(i);
				boolean checked = (pro.getProductMask() & selectedProducts) != 0;
				((ComplexToggleButton) items.get(i)).setContentDescription(
						getResources().getString(
								R.string.haf_descr_product_filter_text,
								pro.name,
								getResources().getString(
										checked ? R.string.haf_descr_product_filter_text_active
												: R.string.haf_descr_product_filter_text_inactive)));
				((ComplexToggleButton) items.get(i)).setChecked(checked);
			}
		}
	}

	public final class ProductToggleListener implements ComplexToggleButton.OnCheckedChangeListener {

		public final int pos;

		public ProductToggleListener(int pos) {
			this.pos = pos;
		}

		@Override
		public final void onCheckedChanged(ComplexToggleButton button, boolean isChecked) {
			if (updating) {
				return;
			}
			int oldProducts = selectedProducts;
			updating = true;

			// Example: a selection of 0b0011 with this option's mask 0b0010 gives 0b0011 when
			// checked and 0b0001 when unchecked.
			int value = products.get(pos).getProductMask();
			if (isChecked) {
				selectedProducts |= value;
			} else {
				selectedProducts &= ~value;
			}

			// Every button is resynced against the new mask while updating is still true, so those
			// setChecked calls return early in this listener.
			adapter.updateCheckedState();
			// The listener is called only when the mask really changed, e.g. not when a toggle
			// leaves every bit as it was.
			if (oldProducts != selectedProducts) {
				if (selectionListener != null) {
					selectionListener.onSelectionChanged(selectedProducts);
				}
			}

			updating = false;
		}
	}
}
