/*
 * Renders the front face of a pass as the view of a fragment that sits inside a parent fragment.
 * newInstance stores the pass. onCreateView restores it from saved state when present, inflates a
 * root frame and calls one of five style renderers chosen by pass type. It adds the rendered view
 * to that frame and wires a button that asks the parent for the back view. Each renderer builds
 * the header with renderHeader, then primary fields, then grids of secondary and auxiliary fields
 * made by createPassbookField, then a barcode fetched asynchronously, and finally background
 * colouring. The parent must implement PassbookCallback, because rendering and barcode-download
 * failures go to its onError instead of being thrown. renderHeader reads layoutInflater, which is
 * only set inside onCreateView, so rendering must follow that assignment.
 */
package re.notifica.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.security.InvalidParameterException;
import java.text.ParseException;
import java.util.ArrayList;

import re.notifica.Notificare;
import re.notifica.R;
import re.notifica.passbook.Passbook;
import re.notifica.passbook.Passbook.PassbookType;
import re.notifica.passbook.Passbook.TransitType;
import re.notifica.passbook.PassbookBarcode;
import re.notifica.passbook.PassbookCallback;
import re.notifica.passbook.PassbookField;
import re.notifica.passbook.PassbookField.TextAlignment;
import re.notifica.passbook.PassbookUtils;

/**
 * The pass is kept both in a field and in the saved-instance bundle under one key, so the front
 * view can be rebuilt after the fragment is recreated without fragment arguments.
 */
public class PassbookViewerFrontFragment extends Fragment {
	
	/**
	 * Set by newInstance and replaced by the saved copy when onCreateView finds one; when it is
	 * still null there, the error is sent to the callback and an empty frame is returned.
	 */
	private Passbook pass;
	/**
	 * Cached in onCreateView because renderHeader takes no inflater parameter; it holds nothing
	 * until onCreateView has run.
	 */
	private LayoutInflater layoutInflater;
	/**
	 * The parent fragment seen through the callback interface; it receives onError for failures
	 * and onBackViewRequested when the back button is tapped.
	 */
	private PassbookCallback passbookCallback;
	
	/**
	 * Assigns the pass straight to the field instead of an arguments bundle, so after a
	 * system-driven recreation the field starts empty and only the copy saved by
	 * onSaveInstanceState brings it back.
	 */
	public static PassbookViewerFrontFragment newInstance(Passbook pass) {
		
		PassbookViewerFrontFragment passbookViewerFrontFragment = new PassbookViewerFrontFragment();
		passbookViewerFrontFragment.pass = pass;
		
		return passbookViewerFrontFragment;
		
	}

	/**
	 * Steps run in a fixed order: restore the pass, inflate the root, cache the inflater, resolve
	 * the callback, then render. The callback must be resolved before the null check, because that
	 * check reports its error through the callback.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Restore previous state
		if (savedInstanceState != null) {
			// Uses the same key that onSaveInstanceState writes; if the bundle holds no pass, the
			// value given to newInstance is kept.
			Passbook savedPass = savedInstanceState.getParcelable("re.notifica.intent.extra.Passbook");
			if (savedPass != null) {
				pass = savedPass;
			}
		}
		
		// attachToRoot is false because the fragment framework attaches the returned view itself;
		// the style view is added to this frame further down.
		FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.notificare_passbook_viewer_front_fragment, container, false);
		
		// Keep the inflater for rendering the header fields
		layoutInflater = inflater;

		// Has the parent fragment implemented the callback?
		try {
			// A parent that does not implement PassbookCallback makes the cast fail, and the
			// exception is rethrown with a message naming the parent so the cause is clear.
			passbookCallback = (PassbookCallback) getParentFragment();
		} catch (ClassCastException e) { 
			throw new ClassCastException(getParentFragment().toString() + " must implement PassbookCallback"); 
		}
		
		// A missing pass is reported rather than thrown; the root frame is still returned with no
		// style view and no back-button listener.
		if (pass == null) {
			passbookCallback.onError(new InvalidParameterException("Notificare.INTENT_EXTRA_PASSBOOK value can not be null."));
		} else {
		
			// ParseException from field formatting or any runtime failure inside a renderer is
			// caught here. The style view is added only after its renderer returns, so a failure
			// leaves the frame without it and skips the back-button wiring below.
			try {
	
				// At most one branch matches; a type outside these five adds no style view, but
				// the back button below is still wired.
				if (pass.getPassbookType() == PassbookType.BOARDING_PASS) {
					rootView.addView(renderBoardingPass(inflater, container));
				} else if (pass.getPassbookType() == PassbookType.COUPON) {
					rootView.addView(renderCoupon(inflater, container));
				} else if (pass.getPassbookType() == PassbookType.EVENT_TICKET) {
					rootView.addView(renderEventTicket(inflater, container));
				} else if (pass.getPassbookType() == PassbookType.GENERIC) {
					rootView.addView(renderGeneric(inflater, container));
				} else if (pass.getPassbookType() == PassbookType.STORE_CARD) {
					rootView.addView(renderStoreCard(inflater, container));
				}
				
				// Enable the button to go to the back fields.
				ImageButton goToBackView = (ImageButton) rootView.findViewById(R.id.goToBackFields);
				// The listener only forwards the request; switching to the back view is left to
				// the parent through onBackViewRequested.
				goToBackView.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						passbookCallback.onBackViewRequested();
					}
				});
				// Tints the button with the pass foreground colour so it matches the text drawn on
				// the pass; without a colour it keeps its layout look.
				if (pass.getForegroundColor() != null) {
					goToBackView.setColorFilter(PassbookUtils.getPassbookColor(pass.getForegroundColor()));
				}
				
			} catch (Exception e) {
				passbookCallback.onError(e);
			}
		
		}
		
		return rootView;
		
	}

	/**
	 * Writes the pass under the key that onCreateView reads back, so a recreated fragment renders
	 * the same pass; a null pass is stored as null and reported again on recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Save the current state
		outState.putParcelable("re.notifica.intent.extra.Passbook", pass);
		// The superclass call follows the put, so the bundle already holds the pass when the
		// superclass saves its own state.
		super.onSaveInstanceState(outState);
	}

	/**
	 * Boarding-pass style: a transit icon between up to two primary fields shown as a from/to
	 * pair. Secondary and auxiliary fields get separate two-column grids, followed by an optional
	 * footer image, the barcode and background colouring.
	 */
	private View renderBoardingPass(LayoutInflater inflater, ViewGroup container) throws ParseException {
		
		View passView = inflater.inflate(R.layout.notificare_passbook_style_boarding_pass, container, false);
		
		// Header
		renderHeader(passView.findViewById(R.id.headerContainer));
		
		// Transit type
		ImageView transitTypeView = (ImageView) passView.findViewById(R.id.transitType);
		// A transit type that matches none of these five, including null, leaves whatever image
		// the layout sets.
		if (pass.getTransitType() == TransitType.PKTransitTypeAir) {
			transitTypeView.setImageResource(R.drawable.notificare_passbook_boarding_plane);
		} else if (pass.getTransitType() == TransitType.PKTransitTypeBoat) {
			transitTypeView.setImageResource(R.drawable.notificare_passbook_boarding_boat);
		} else if (pass.getTransitType() == TransitType.PKTransitTypeBus) {
			transitTypeView.setImageResource(R.drawable.notificare_passbook_boarding_bus);
		} else if (pass.getTransitType() == TransitType.PKTransitTypeGeneric) {
			transitTypeView.setImageResource(R.drawable.notificare_passbook_boarding_generic);
		} else if (pass.getTransitType() == TransitType.PKTransitTypeTrain) {
			transitTypeView.setImageResource(R.drawable.notificare_passbook_boarding_train);
		}
		// The icon is tinted with the foreground colour so it reads like the value text.
		if (pass.getForegroundColor() != null) {
			transitTypeView.setColorFilter(PassbookUtils.getPassbookColor(pass.getForegroundColor()));
		}
		
		// Primary fields: boarding pass specific
		if (pass.getPrimaryFields() != null && !pass.getPrimaryFields().isEmpty()) {
			// The first primary field fills the "from" slot. Its label uses labelColor, its value
			// uses foregroundColor, and a null label or value hides just that view.
			PassbookField primaryField = pass.getPrimaryFields().get(0);
			TextView labelView = (TextView) passView.findViewById(R.id.primaryFieldLabelFrom);
			if (primaryField.getLabel() != null) {
				labelView.setText(primaryField.getLabel());
				if (pass.getLabelColor() != null) {
					labelView.setTextColor(PassbookUtils.getPassbookColor(pass.getLabelColor()));
				}
			} else {
				labelView.setVisibility(View.GONE);
			}
			TextView valueView = (TextView) passView.findViewById(R.id.primaryFieldValueFrom);
			if (primaryField.getValue() != null) {
				valueView.setText(primaryField.getValue());
				if (pass.getForegroundColor() != null) {
					valueView.setTextColor(PassbookUtils.getPassbookColor(pass.getForegroundColor()));
				}
			} else {
				valueView.setVisibility(View.GONE);
			}
			// Alignment sets the same gravity on label and value; any other alignment keeps the
			// gravity from the layout.
			if (primaryField.getTextAlignment() == TextAlignment.PKTextAlignmentLeft) {
				labelView.setGravity(Gravity.START);
				valueView.setGravity(Gravity.START);
			} else if (primaryField.getTextAlignment() == TextAlignment.PKTextAlignmentCenter) {
				labelView.setGravity(Gravity.CENTER_HORIZONTAL);
				valueView.setGravity(Gravity.CENTER_HORIZONTAL);
			} else if (primaryField.getTextAlignment() == TextAlignment.PKTextAlignmentRight) {
				labelView.setGravity(Gravity.END);
				valueView.setGravity(Gravity.END);
			}
		} else {
			passView.findViewById(R.id.primaryFieldLabelFrom).setVisibility(View.GONE);
			passView.findViewById(R.id.primaryFieldValueFrom).setVisibility(View.GONE);
		}
		
		// The second primary field fills the "to" slot; with only one primary field both "to"
		// views are hidden, and primary fields after the second are not shown.
		if (pass.getPrimaryFields() != null && pass.getPrimaryFields().size() > 1) {
			PassbookField primaryField = pass.getPrimaryFields().get(1);
			TextView labelView = (TextView) passView.findViewById(R.id.primaryFieldLabelTo);
			if (primaryField.getLabel() != null) {
				labelView.setText(primaryField.getLabel());
				if (pass.getLabelColor() != null) {
					labelView.setTextColor(PassbookUtils.getPassbookColor(pass.getLabelColor()));
				}
			} else {
				labelView.setVisibility(View.GONE);
			}
			TextView valueView = (TextView) passView.findViewById(R.id.primaryFieldValueTo);
			if (primaryField.getValue() != null) {
				valueView.setText(primaryField.getValue());
				if (pass.getForegroundColor() != null) {
					valueView.setTextColor(PassbookUtils.getPassbookColor(pass.getForegroundColor()));
				}
			} else {
				valueView.setVisibility(View.GONE);
			}
			if (primaryField.getTextAlignment() == TextAlignment.PKTextAlignmentLeft) {
				labelView.setGravity(Gravity.START);
				valueView.setGravity(Gravity.START);
			} else if (primaryField.getTextAlignment() == TextAlignment.PKTextAlignmentCenter) {
				labelView.setGravity(Gravity.CENTER_HORIZONTAL);
				valueView.setGravity(Gravity.CENTER_HORIZONTAL);
			} else if (primaryField.getTextAlignment() == TextAlignment.PKTextAlignmentRight) {
				labelView.setGravity(Gravity.END);
				valueView.setGravity(Gravity.END);
			}
		} else {
			passView.findViewById(R.id.primaryFieldLabelTo).setVisibility(View.GONE);
			passView.findViewById(R.id.primaryFieldValueTo).setVisibility(View.GONE);
		}
		
		// Secondary fields
		if (pass.getSecondaryFields() != null && pass.getSecondaryFields().size() > 0) {
			
			// Fields are laid out two per row. With 3 fields, index 0 and index 1 share row one at
			// weight 0.5 each, then a second row is opened and index 2, being even and last, gets
			// weight 1 to span it. With 4 fields, index 3 is odd but last, so no empty trailing
			// row is made.
			LinearLayout secondaryFields = (LinearLayout) passView.findViewById(R.id.secondaryFields);
			
			// The first row has no top margin; each later row gets half the passbook margin as its
			// top margin.
			LinearLayout row = new LinearLayout(getActivity());
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			row.setLayoutParams(rowParams);
			row.setOrientation(LinearLayout.HORIZONTAL);
			secondaryFields.addView(row);
			
			for (int i=0; i<pass.getSecondaryFields().size(); i++) {
				
				PassbookField field = pass.getSecondaryFields().get(i);
				// The row is passed only so the inflated view gets LinearLayout params; the view
				// is not attached yet, which lets the weight be set before addView below.
				View fieldView = createPassbookField(field, inflater, row);
				
				// This cast holds because createPassbookField inflates with a LinearLayout parent,
				// which yields LinearLayout.LayoutParams.
				LinearLayout.LayoutParams paramsField = (LinearLayout.LayoutParams) fieldView.getLayoutParams();
				// Only a lone field in the final row, meaning an even index that is also the last,
				// takes the whole width; every other field takes half.
				if (i % 2 == 0 && i == pass.getSecondaryFields().size() -1) {
					paramsField.weight = 1f;	
				} else {
					paramsField.weight = 0.5f;
				}
				
				row.addView(fieldView);
				
				// A new row opens only after the second field of a pair and only when more fields
				// remain, so the grid never ends with an empty row.
				if (i % 2 != 0 && i < pass.getSecondaryFields().size() -1) {
					
					// getDimension returns pixels as a float and the cast truncates; for example
					// 17.5 px becomes 17 and the top margin becomes 8 after integer division.
					int insetPixels = (int) getResources().getDimension(R.dimen.passbook_margin);
					
					rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					rowParams.topMargin = insetPixels / 2;
					
					row = new LinearLayout(getActivity());
					row.setLayoutParams(rowParams);
					row.setOrientation(LinearLayout.HORIZONTAL);
					
					secondaryFields.addView(row);
				}
			}
			
		} else {
			passView.findViewById(R.id.secondaryFields).setVisibility(View.GONE);
		}
		
		// Auxiliary fields
		if (pass.getAuxiliaryFields() != null && pass.getAuxiliaryFields().size() > 0) {
			
			// Auxiliary fields use the same pairing and weight rules in their own container,
			// separate from the secondary grid.
			LinearLayout auxiliaryFields = (LinearLayout) passView.findViewById(R.id.auxiliaryFields);
			
			LinearLayout row = new LinearLayout(getActivity());
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			row.setLayoutParams(rowParams);
			row.setOrientation(LinearLayout.HORIZONTAL);
			auxiliaryFields.addView(row);
			
			for (int i=0; i<pass.getAuxiliaryFields().size(); i++) {
				
				PassbookField field = pass.getAuxiliaryFields().get(i);
				View fieldView = createPassbookField(field, inflater, row);
				
				LinearLayout.LayoutParams paramsField = (LinearLayout.LayoutParams) fieldView.getLayoutParams();
				if (i % 2 == 0 && i == pass.getAuxiliaryFields().size() -1) {
					paramsField.weight = 1f;	
				} else {
					paramsField.weight = 0.5f;
				}
				
				row.addView(fieldView);
				
				if (i % 2 != 0 && i < pass.getAuxiliaryFields().size() -1) {
					
					int insetPixels = (int) getResources().getDimension(R.dimen.passbook_margin);
					
					rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					rowParams.topMargin = insetPixels / 2;
					
					row = new LinearLayout(getActivity());
					row.setLayoutParams(rowParams);
					row.setOrientation(LinearLayout.HORIZONTAL);
					
					auxiliaryFields.addView(row);
					
				}
			}
			
		} else {
			passView.findViewById(R.id.auxiliaryFields).setVisibility(View.GONE);
		}
		
		// Footer image
		if (pass.getFooter() != null) {
			// Ion loads the footer image asynchronously into the view, so the method returns
			// before the image appears; a null footer hides the view instead.
			Ion.with((ImageView) passView.findViewById(R.id.footer)).load(pass.getFooter());
		} else {
			passView.findViewById(R.id.footer).setVisibility(View.GONE);
		}
		
		// Barcode
		renderBarcode(passView);
		
		// Handle background and colors
		PassbookUtils.handleBackgroundColor(pass, passView);
		
		return passView;
		
	}
	
	/**
	 * Coupon style: perforated top and bottom edges, an optional strip image, one primary field,
	 * and secondary and auxiliary fields merged into one grid.
	 */
	private View renderCoupon(LayoutInflater inflater, ViewGroup container) throws ParseException {
		
		View passView = inflater.inflate(R.layout.notificare_passbook_style_coupon, container, false);
		
		// Get the perforated background and adapt it as we need.
		BitmapDrawable perforatedBg = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.notificare_passbook_style_coupon_perforated, getActivity().getTheme());
		if (perforatedBg != null) {
			
			Matrix matrix = new Matrix();
			matrix.postRotate(180);
			// Rotating by 180 degrees keeps the bitmap size and flips the perforation, so the
			// bottom edge faces the opposite way to the top edge.
			Bitmap invertedBitmap = Bitmap.createBitmap(perforatedBg.getBitmap(), 0, 0, perforatedBg.getBitmap().getWidth(), perforatedBg.getBitmap().getHeight(), matrix, true);
			BitmapDrawable invertedPerforatedBg = new BitmapDrawable(getResources(), invertedBitmap);
			
			// Only horizontal tiling is set, so one row of perforation repeats across the full
			// width of each edge image.
			perforatedBg.setTileModeX(Shader.TileMode.REPEAT);
			invertedPerforatedBg.setTileModeX(Shader.TileMode.REPEAT);
			
			ImageView topImage = (ImageView) passView.findViewById(R.id.couponTopImage);
			ImageView bottomImage = (ImageView) passView.findViewById(R.id.couponBottomImage);
			
			// setBackground exists only from API 16; older devices use setBackgroundDrawable,
			// which does the same job there.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				topImage.setBackgroundDrawable(perforatedBg);
				bottomImage.setBackgroundDrawable(invertedPerforatedBg);
			} else {
				topImage.setBackground(perforatedBg);
				bottomImage.setBackground(invertedPerforatedBg);
			}
			
		}
		
		// Header
		renderHeader(passView.findViewById(R.id.headerContainer));
		
		// Strip
		boolean hasStripImage = (pass.getStrip() != null);
		// hasStripImage also decides the primary text colours below: with a strip, label and value
		// are forced to white; without one, the pass label and foreground colours apply if set.
		if (hasStripImage) {
			Ion.with((ImageView) passView.findViewById(R.id.strip)).load(pass.getStrip());
		}
		
		// Primary fields
		if (pass.getPrimaryFields() != null && !pass.getPrimaryFields().isEmpty()) {
			PassbookField primaryField = pass.getPrimaryFields().get(0);
			TextView labelView = (TextView) passView.findViewById(R.id.primaryFieldLabel);
			if (primaryField.getLabel() != null) {
				labelView.setText(primaryField.getLabel());
				if (hasStripImage) {
					labelView.setTextColor(Color.WHITE);
				} else if (pass.getLabelColor() != null) {
					labelView.setTextColor(PassbookUtils.getPassbookColor(pass.getLabelColor()));
				}
			} else {
				labelView.setVisibility(View.GONE);
			}
			TextView valueView = (TextView) passView.findViewById(R.id.primaryFieldValue);
			if (primaryField.getValue() != null) {
				valueView.setText(primaryField.getValue());
				if (hasStripImage) {
					valueView.setTextColor(Color.WHITE);
				} else if (pass.getForegroundColor() != null) {
					valueView.setTextColor(PassbookUtils.getPassbookColor(pass.getForegroundColor()));
				}
			} else {
				valueView.setVisibility(View.GONE);
			}
		} else {
			passView.findViewById(R.id.primaryFieldLabel).setVisibility(View.GONE);
			passView.findViewById(R.id.primaryFieldValue).setVisibility(View.GONE);
		}
		
		// Secondary and auxiliary fields
		ArrayList<PassbookField> allFields = new ArrayList<PassbookField>();
		if (pass.getSecondaryFields() != null) {
			allFields.addAll(pass.getSecondaryFields());
		}
		if (pass.getAuxiliaryFields() != null) {
			allFields.addAll(pass.getAuxiliaryFields());
		}
		// When both lists are null or empty, the container is hidden, because no rows were added
		// to it.
		if (allFields.size() > 0) {
			
			LinearLayout secondaryFields = (LinearLayout) passView.findViewById(R.id.secondaryFields);
			
			LinearLayout row = new LinearLayout(getActivity());
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			row.setLayoutParams(rowParams);
			row.setOrientation(LinearLayout.HORIZONTAL);
			secondaryFields.addView(row);
			
			for (int i=0; i<allFields.size(); i++) {
				
				PassbookField field = allFields.get(i);
				View fieldView = createPassbookField(field, inflater, row);
				
				LinearLayout.LayoutParams paramsField = (LinearLayout.LayoutParams) fieldView.getLayoutParams();
				if (i % 2 == 0 && i == allFields.size() -1) {
					paramsField.weight = 1f;	
				} else {
					paramsField.weight = 0.5f;
				}
				
				row.addView(fieldView);
				
				if (i % 2 != 0 && i < allFields.size() -1) {
					
					int insetPixels = (int) getResources().getDimension(R.dimen.passbook_margin);
					
					rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					rowParams.topMargin = insetPixels / 2;
					
					row = new LinearLayout(getActivity());
					row.setLayoutParams(rowParams);
					row.setOrientation(LinearLayout.HORIZONTAL);
					
					secondaryFields.addView(row);
					
				}
			}
			
		} else {
			passView.findViewById(R.id.secondaryFields).setVisibility(View.GONE);
		}
		
		// Barcode
		renderBarcode(passView);
		
		// Handle background and colors
		PassbookUtils.handleBackgroundColor(pass, passView);
		
		return passView;
		
	}
	
	/**
	 * Event-ticket style, shaped by whether a background image exists. With one, a thumbnail may
	 * show and secondary fields go into the container over the strip area; without one, the strip
	 * image is loaded and secondary fields use the normal container.
	 */
	private View renderEventTicket(LayoutInflater inflater, ViewGroup container) throws ParseException {
		
		View passView = inflater.inflate(R.layout.notificare_passbook_style_event_ticket, container, false);
		
		// Background
		boolean isBackgroundImage = (pass.getBackground() != null);
		if (pass.getBackground() != null) {
			Ion.with((ImageView) passView.findViewById(R.id.background)).load(pass.getBackground());
		} else {
			passView.findViewById(R.id.background).setVisibility(View.GONE);
		}
		
		// Header
		renderHeader(passView.findViewById(R.id.headerContainer));
		
		// Primary fields
		if (pass.getPrimaryFields() != null && !pass.getPrimaryFields().isEmpty()) {
			// Only the value of the first primary field is shown in this style; no label view is
			// set.
			PassbookField primaryField = pass.getPrimaryFields().get(0);
			TextView valueView = (TextView) passView.findViewById(R.id.primaryFieldValue);
			if (primaryField.getValue() != null) {
				valueView.setText(primaryField.getValue());
				// The value turns white when a strip URL exists, whatever the background state;
				// otherwise the foreground colour applies if set.
				if (pass.getStrip() != null) {
					valueView.setTextColor(Color.WHITE);
				} else if (pass.getForegroundColor() != null) {
					valueView.setTextColor(PassbookUtils.getPassbookColor(pass.getForegroundColor()));
				}
			} else {
				valueView.setVisibility(View.GONE);
			}
		} else {
			passView.findViewById(R.id.primaryFieldValue).setVisibility(View.GONE);
		}
		
		// Thumbnail or strip
		if (isBackgroundImage && pass.getThumbnail() != null) {
			Ion.with((ImageView) passView.findViewById(R.id.thumbnail)).load(pass.getThumbnail());
		} else {
			passView.findViewById(R.id.thumbnail).setVisibility(View.GONE);
		}
		// The strip is loaded whenever there is no background image, the opposite case from the
		// thumbnail above.
		if (!isBackgroundImage) {
			Ion.with((ImageView) passView.findViewById(R.id.strip)).load(pass.getStrip());
		}
		
		// Secondary fields
		if (pass.getSecondaryFields() != null && pass.getSecondaryFields().size() > 0) {
			
			// The same ternary picks the container to fill here and the one to hide in the else
			// branch, so the other container keeps its layout state.
			LinearLayout secondaryFields = (LinearLayout) passView.findViewById(isBackgroundImage ? R.id.secondaryFieldsInStrip : R.id.secondaryFields);
			
			LinearLayout row = new LinearLayout(getActivity());
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			row.setLayoutParams(rowParams);
			row.setOrientation(LinearLayout.HORIZONTAL);
			secondaryFields.addView(row);
			
			for (int i=0; i<pass.getSecondaryFields().size(); i++) {
				
				PassbookField field = pass.getSecondaryFields().get(i);
				View fieldView = createPassbookField(field, inflater, row);
				
				LinearLayout.LayoutParams paramsField = (LinearLayout.LayoutParams) fieldView.getLayoutParams();
				if (i % 2 == 0 && i == pass.getSecondaryFields().size() -1) {
					paramsField.weight = 1f;	
				} else {
					paramsField.weight = 0.5f;
				}
				
				row.addView(fieldView);
				
				if (i % 2 != 0 && i < pass.getSecondaryFields().size() -1) {
					
					int insetPixels = (int) getResources().getDimension(R.dimen.passbook_margin);
					
					rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					rowParams.topMargin = insetPixels / 2;
					
					row = new LinearLayout(getActivity());
					row.setLayoutParams(rowParams);
					row.setOrientation(LinearLayout.HORIZONTAL);
					
					secondaryFields.addView(row);
					
				}
			}
			
		} else {
			passView.findViewById(isBackgroundImage ? R.id.secondaryFieldsInStrip : R.id.secondaryFields).setVisibility(View.GONE);
		}
		
		// Auxiliary fields
		if (pass.getAuxiliaryFields() != null && pass.getAuxiliaryFields().size() > 0) {
			
			// Auxiliary fields always use the normal auxiliary container, whatever the background
			// state.
			LinearLayout auxiliaryFields = (LinearLayout) passView.findViewById(R.id.auxiliaryFields);
			
			LinearLayout row = new LinearLayout(getActivity());
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			row.setLayoutParams(rowParams);
			row.setOrientation(LinearLayout.HORIZONTAL);
			auxiliaryFields.addView(row);
			
			for (int i=0; i<pass.getAuxiliaryFields().size(); i++) {
				
				PassbookField field = pass.getAuxiliaryFields().get(i);
				View fieldView = createPassbookField(field, inflater, row);
				
				LinearLayout.LayoutParams paramsField = (LinearLayout.LayoutParams) fieldView.getLayoutParams();
				if (i % 2 == 0 && i == pass.getAuxiliaryFields().size() -1) {
					paramsField.weight = 1f;	
				} else {
					paramsField.weight = 0.5f;
				}
				
				row.addView(fieldView);
				
				if (i % 2 != 0 && i < pass.getAuxiliaryFields().size() -1) {
					
					int insetPixels = (int) getResources().getDimension(R.dimen.passbook_margin);
					
					rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					rowParams.topMargin = insetPixels / 2;
					
					row = new LinearLayout(getActivity());
					row.setLayoutParams(rowParams);
					row.setOrientation(LinearLayout.HORIZONTAL);
					
					auxiliaryFields.addView(row);
					
				}
			}
			
		} else {
			passView.findViewById(R.id.auxiliaryFields).setVisibility(View.GONE);
		}
		
		// Barcode
		renderBarcode(passView);
		
		// Handle background and colors
		PassbookUtils.handleBackgroundColor(pass, passView);
		
		return passView;
		
	}
	
	/**
	 * Generic style: one primary field, an optional thumbnail, and a field layout that depends on
	 * the barcode shape.
	 */
	private View renderGeneric(LayoutInflater inflater, ViewGroup container) throws ParseException {
		
		View passView = inflater.inflate(R.layout.notificare_passbook_style_generic, container, false);
		
		// Header
		renderHeader(passView.findViewById(R.id.headerContainer));
		
		// Primary fields
		if (pass.getPrimaryFields() != null && !pass.getPrimaryFields().isEmpty()) {
			PassbookField primaryField = pass.getPrimaryFields().get(0);
			TextView labelView = (TextView) passView.findViewById(R.id.primaryFieldLabel);
			if (primaryField.getLabel() != null) {
				labelView.setText(primaryField.getLabel());
				if (pass.getLabelColor() != null) {
					labelView.setTextColor(PassbookUtils.getPassbookColor(pass.getLabelColor()));
				}
			} else {
				labelView.setVisibility(View.GONE);
			}
			TextView valueView = (TextView) passView.findViewById(R.id.primaryFieldValue);
			if (primaryField.getValue() != null) {
				valueView.setText(primaryField.getValue());
				if (pass.getForegroundColor() != null) {
					valueView.setTextColor(PassbookUtils.getPassbookColor(pass.getForegroundColor()));
				}
			} else {
				valueView.setVisibility(View.GONE);
			}
		} else {
			passView.findViewById(R.id.primaryFieldLabel).setVisibility(View.GONE);
			passView.findViewById(R.id.primaryFieldValue).setVisibility(View.GONE);
		}
		
		// Thumbnail
		if (pass.getThumbnail() != null) {
			Ion.with((ImageView) passView.findViewById(R.id.thumbnail)).load(pass.getThumbnail());
		} else {
			passView.findViewById(R.id.thumbnail).setVisibility(View.GONE);
		}
		
		// With a square barcode, secondary and auxiliary fields get separate grids. Otherwise they
		// are merged into the secondary container and the auxiliary container is hidden.
		// renderBarcode uses the same check to choose its layout.
		if (PassbookUtils.isSquareBarcode(pass)) {
		
			// Secondary fields
			if (pass.getSecondaryFields() != null && pass.getSecondaryFields().size() > 0) {
				
				LinearLayout secondaryFields = (LinearLayout) passView.findViewById(R.id.secondaryFields);
				
				LinearLayout row = new LinearLayout(getActivity());
				LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				row.setLayoutParams(rowParams);
				row.setOrientation(LinearLayout.HORIZONTAL);
				secondaryFields.addView(row);
				
				for (int i=0; i<pass.getSecondaryFields().size(); i++) {
					
					PassbookField field = pass.getSecondaryFields().get(i);
					View fieldView = createPassbookField(field, inflater, row);
					
					LinearLayout.LayoutParams paramsField = (LinearLayout.LayoutParams) fieldView.getLayoutParams();
					if (i % 2 == 0 && i == pass.getSecondaryFields().size() -1) {
						paramsField.weight = 1f;	
					} else {
						paramsField.weight = 0.5f;
					}
					
					row.addView(fieldView);
					
					if (i % 2 != 0 && i < pass.getSecondaryFields().size() -1) {
						
						int insetPixels = (int) getResources().getDimension(R.dimen.passbook_margin);
						
						rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						rowParams.topMargin = insetPixels / 2;
						
						row = new LinearLayout(getActivity());
						row.setLayoutParams(rowParams);
						row.setOrientation(LinearLayout.HORIZONTAL);
						
						secondaryFields.addView(row);
						
					}
				}
				
			} else {
				passView.findViewById(R.id.secondaryFields).setVisibility(View.GONE);
			}
			
			// Auxiliary fields
			if (pass.getAuxiliaryFields() != null && pass.getAuxiliaryFields().size() > 0) {
				
				LinearLayout auxiliaryFields = (LinearLayout) passView.findViewById(R.id.auxiliaryFields);
				
				LinearLayout row = new LinearLayout(getActivity());
				LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				row.setLayoutParams(rowParams);
				row.setOrientation(LinearLayout.HORIZONTAL);
				auxiliaryFields.addView(row);
				
				for (int i=0; i<pass.getAuxiliaryFields().size(); i++) {
					
					PassbookField field = pass.getAuxiliaryFields().get(i);
					View fieldView = createPassbookField(field, inflater, row);
					
					LinearLayout.LayoutParams paramsField = (LinearLayout.LayoutParams) fieldView.getLayoutParams();
					if (i % 2 == 0 && i == pass.getAuxiliaryFields().size() -1) {
						paramsField.weight = 1f;	
					} else {
						paramsField.weight = 0.5f;
					}
					
					row.addView(fieldView);
					
					if (i % 2 != 0 && i < pass.getAuxiliaryFields().size() -1) {
						
						int insetPixels = (int) getResources().getDimension(R.dimen.passbook_margin);
						
						rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						rowParams.topMargin = insetPixels / 2;
						
						row = new LinearLayout(getActivity());
						row.setLayoutParams(rowParams);
						row.setOrientation(LinearLayout.HORIZONTAL);
						
						auxiliaryFields.addView(row);
						
					}
				}
				
			} else {
				passView.findViewById(R.id.auxiliaryFields).setVisibility(View.GONE);
			}
		
		} else {
			
			// Secondary and auxiliary fields
			ArrayList<PassbookField> allFields = new ArrayList<PassbookField>();
			// Secondary fields first, then auxiliary fields, so the merged grid keeps that order.
			if (pass.getSecondaryFields() != null) {
				allFields.addAll(pass.getSecondaryFields());
			}
			if (pass.getAuxiliaryFields() != null) {
				allFields.addAll(pass.getAuxiliaryFields());
			}
			if (allFields.size() > 0) {
				
				LinearLayout secondaryFields = (LinearLayout) passView.findViewById(R.id.secondaryFields);
				
				LinearLayout row = new LinearLayout(getActivity());
				LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				row.setLayoutParams(rowParams);
				row.setOrientation(LinearLayout.HORIZONTAL);
				secondaryFields.addView(row);
				
				for (int i=0; i<allFields.size(); i++) {
					
					PassbookField field = allFields.get(i);
					View fieldView = createPassbookField(field, inflater, row);
					
					LinearLayout.LayoutParams paramsField = (LinearLayout.LayoutParams) fieldView.getLayoutParams();
					if (i % 2 == 0 && i == allFields.size() -1) {
						paramsField.weight = 1f;	
					} else {
						paramsField.weight = 0.5f;
					}
					
					row.addView(fieldView);
					
					if (i % 2 != 0 && i < allFields.size() -1) {
						
						int insetPixels = (int) getResources().getDimension(R.dimen.passbook_margin);
						
						rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						rowParams.topMargin = insetPixels / 2;
						
						row = new LinearLayout(getActivity());
						row.setLayoutParams(rowParams);
						row.setOrientation(LinearLayout.HORIZONTAL);
						
						secondaryFields.addView(row);
						
					}
				}
				
			} else {
				passView.findViewById(R.id.secondaryFields).setVisibility(View.GONE);
			}
			
			// Hide the auxiliary fields view container
			passView.findViewById(R.id.auxiliaryFields).setVisibility(View.GONE);
			
		}
		
		// Barcode
		renderBarcode(passView);
		
		// Handle background and colors
		PassbookUtils.handleBackgroundColor(pass, passView);
		
		return passView;
		
	}
	
	/**
	 * Store-card style: header, optional strip image, one primary field, and secondary and
	 * auxiliary fields merged into one grid, with no perforated edges.
	 */
	private View renderStoreCard(LayoutInflater inflater, ViewGroup container) throws ParseException {
		
		View passView = inflater.inflate(R.layout.notificare_passbook_style_store_card, container, false);
		
		// Header
		renderHeader(passView.findViewById(R.id.headerContainer));
		
		// Strip
		boolean hasStripImage = (pass.getStrip() != null);
		// As in the coupon style, a strip URL turns the primary label and value white below;
		// without one, the pass colours apply.
		if (hasStripImage) {
			Ion.with((ImageView) passView.findViewById(R.id.strip)).load(pass.getStrip());
		}
		
		// Primary fields
		if (pass.getPrimaryFields() != null && !pass.getPrimaryFields().isEmpty()) {
			PassbookField primaryField = pass.getPrimaryFields().get(0);
			TextView labelView = (TextView) passView.findViewById(R.id.primaryFieldLabel);
			if (primaryField.getLabel() != null) {
				labelView.setText(primaryField.getLabel());
				if (hasStripImage) {
					labelView.setTextColor(Color.WHITE);
				} else if (pass.getLabelColor() != null) {
					labelView.setTextColor(PassbookUtils.getPassbookColor(pass.getLabelColor()));
				}
			} else {
				labelView.setVisibility(View.GONE);
			}
			TextView valueView = (TextView) passView.findViewById(R.id.primaryFieldValue);
			if (primaryField.getValue() != null) {
				valueView.setText(primaryField.getValue());
				if (hasStripImage) {
					valueView.setTextColor(Color.WHITE);
				} else if (pass.getForegroundColor() != null) {
					valueView.setTextColor(PassbookUtils.getPassbookColor(pass.getForegroundColor()));
				}
			} else {
				valueView.setVisibility(View.GONE);
			}
		} else {
			passView.findViewById(R.id.primaryFieldLabel).setVisibility(View.GONE);
			passView.findViewById(R.id.primaryFieldValue).setVisibility(View.GONE);
		}
		
		// Secondary and auxiliary fields
		ArrayList<PassbookField> allFields = new ArrayList<PassbookField>();
		// Secondary fields first, then auxiliary fields, filling the secondary container two per
		// row.
		if (pass.getSecondaryFields() != null) {
			allFields.addAll(pass.getSecondaryFields());
		}
		if (pass.getAuxiliaryFields() != null) {
			allFields.addAll(pass.getAuxiliaryFields());
		}
		if (allFields.size() > 0) {
			
			LinearLayout secondaryFields = (LinearLayout) passView.findViewById(R.id.secondaryFields);
			
			LinearLayout row = new LinearLayout(getActivity());
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			row.setLayoutParams(rowParams);
			row.setOrientation(LinearLayout.HORIZONTAL);
			secondaryFields.addView(row);
			
			for (int i=0; i<allFields.size(); i++) {
				
				PassbookField field = allFields.get(i);
				View fieldView = createPassbookField(field, inflater, row);
				
				LinearLayout.LayoutParams paramsField = (LinearLayout.LayoutParams) fieldView.getLayoutParams();
				if (i % 2 == 0 && i == allFields.size() -1) {
					paramsField.weight = 1f;	
				} else {
					paramsField.weight = 0.5f;
				}
				
				row.addView(fieldView);
				
				if (i % 2 != 0 && i < allFields.size() -1) {
					
					int insetPixels = (int) getResources().getDimension(R.dimen.passbook_margin);
					
					rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					rowParams.topMargin = insetPixels / 2;
					
					row = new LinearLayout(getActivity());
					row.setLayoutParams(rowParams);
					row.setOrientation(LinearLayout.HORIZONTAL);
					
					secondaryFields.addView(row);
					
				}
			}
			
		} else {
			passView.findViewById(R.id.secondaryFields).setVisibility(View.GONE);
		}
		
		// Barcode
		renderBarcode(passView);
		
		// Handle background and colors
		PassbookUtils.handleBackgroundColor(pass, passView);
		
		return passView;
		
	}
	
	/**
	 * Reads the cached layoutInflater, so it only works after onCreateView has assigned it. Each
	 * of the three parts, logo, logo text and header fields, is hidden when its data is missing.
	 */
	private void renderHeader(View headerContainer) throws ParseException {
		
		// Logo
		if (pass.getLogo() == null) {
			headerContainer.findViewById(R.id.logo).setVisibility(View.GONE);
		} else {
			// Ion loads the logo asynchronously; the header is laid out before the image arrives.
			Ion.with((ImageView) headerContainer.findViewById(R.id.logo)).load(pass.getLogo());
		}
		
		// Logo Text
		if (pass.getLogoText() == null || pass.getLogoText().isEmpty()) {
			headerContainer.findViewById(R.id.logoText).setVisibility(View.GONE);
		} else {
			TextView logoText = (TextView) headerContainer.findViewById(R.id.logoText);
			logoText.setText(pass.getLogoText());
			if (pass.getForegroundColor() != null) {
				logoText.setTextColor(PassbookUtils.getPassbookColor(pass.getForegroundColor()));
			}
		}
		
		// Header fields
		if (pass.getHeaderFields() == null || pass.getHeaderFields().isEmpty()) {
			headerContainer.findViewById(R.id.headerFields).setVisibility(View.GONE);
		} else {
			
			// Each header field gets an equal weight rounded down to two decimals. For 3 fields,
			// 1/3 × 100 = 33.33, floored to 33, giving 0.33 each; for 1 field the weight is 1.0.
			// An empty list never reaches this line.
			float layoutWeight = (float) Math.floor((1f / pass.getHeaderFields().size()) * 100) / 100;	
			
			LinearLayout headerFieldsView = (LinearLayout) headerContainer.findViewById(R.id.headerFields);
			
			for (PassbookField headerField : pass.getHeaderFields()) {
				// headerFieldsView is passed so the inflated view gets LinearLayout params whose
				// weight can be set before it is added.
				View headerFieldView = createPassbookField(headerField, layoutInflater, headerFieldsView);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerFieldView.getLayoutParams();
				params.weight = layoutWeight;
				headerFieldsView.addView(headerFieldView);
			}
		}
		
	}
	
	/**
	 * Does nothing when the barcode list is null; otherwise it uses the first barcode and shows it
	 * in a square or rectangular layout inflated from the stub.
	 */
	private void renderBarcode(View passView) throws ParseException {
		
		if (pass.getBarcodes() != null) {
			PassbookBarcode barcode = pass.getBarcodes().get(0);
			ViewStub barcodeStub = (ViewStub) passView.findViewById(R.id.barcodeStub);
			// The layout resource must be set before inflate; a ViewStub inflates once and
			// replaces itself with the inflated view.
			barcodeStub.setLayoutResource(PassbookUtils.isSquareBarcode(pass) ? R.layout.notificare_passbook_barcode_square : R.layout.notificare_passbook_barcode_rectangular);
			View view = barcodeStub.inflate();
			ImageView barcodeView = (ImageView) view.findViewById(R.id.barcode);
			TextView barcodeTextView = (TextView) view.findViewById(R.id.barcodeText);
		
			// "qr" is the starting value, so a format matching none of the branches is requested
			// as a QR image.
			String type = "qr";
			if (barcode.getFormat() == PassbookBarcode.Format.PKBarcodeFormatQR) {
				type = "qr";
			} else if (barcode.getFormat() == PassbookBarcode.Format.PKBarcodeFormatAztec) {
				type = "aztec";
			} else if (barcode.getFormat() == PassbookBarcode.Format.PKBarcodeFormatCode128) {
				type = "code128";
			} else if (barcode.getFormat() == PassbookBarcode.Format.PKBarcodeFormatPDF417) {
				type = "pdf417";
			}
			
			// The barcode image is fetched from the push API as
			// "<base>/pass/barcode/<type>/<message>", the message encoded as one path segment. The
			// bitmap arrives in the callback, so the view does not wait for it; a failed download
			// is handed to onError.
			final boolean expired = PassbookUtils.isExpiredPass(pass);
			// For example, a QR barcode with message "A B/1" requests base +
			// "/pass/barcode/qr/A%20B%2F1", because Uri.encode turns the space and the slash into
			// escapes so the message stays a single path segment.
			Ion.with(getActivity()).load(String.format("%s/pass/barcode/%s/%s", Notificare.shared().getPushApiBaseUrl(), type, Uri.encode(barcode.getMessage()))).asBitmap().setCallback(new FutureCallback<Bitmap>() {
				@Override
				public void onCompleted(Exception e, Bitmap barcodeImage) {
					// On failure the image and text views are left as the layout set them, and the
					// error goes to the callback.
					if (e != null) {
						passbookCallback.onError(e);
						return;
					}

					// The expired state is taken before the request starts, so the callback uses
					// the value from that moment. An expired pass is drawn onto a new ARGB bitmap
					// at alpha 50 of 255, about 20% opacity, and its text is replaced by the
					// expired message even when alt text is set.
					if (expired) {
						Bitmap alphaBitmap = Bitmap.createBitmap(barcodeImage.getWidth(), barcodeImage.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas canvasAlpha = new Canvas(alphaBitmap);
						Paint paintAlpha = new Paint();
						paintAlpha.setAlpha(50); // If pass expired, draw the barcode with low opacity
						canvasAlpha.drawBitmap(barcodeImage, 0F, 0F, paintAlpha);
						barcodeView.setImageBitmap(alphaBitmap);
						barcodeTextView.setText(R.string.notificare_passbook_expired_pass);
					} else {
						barcodeView.setImageBitmap(barcodeImage);
						// When the barcode reports alt text, the text view shows the barcode
						// message; otherwise the text view is hidden.
						if (barcode.hasAltText()) {
							barcodeTextView.setText(barcode.getMessage());
						} else {
							barcodeTextView.setVisibility(View.GONE);
						}
					}
				}
			});
		}
		
	}

	/**
	 * Builds one label/value view for a field. Its container is used only for layout params and is
	 * not attached, so callers must add the view themselves. Formatting helpers can throw
	 * ParseException, which reaches the catch in onCreateView.
	 */
	private View createPassbookField(PassbookField field, LayoutInflater inflater, ViewGroup container) throws ParseException {
		
		View view = inflater.inflate(R.layout.notificare_passbook_field, container, false);
		// The tag holds the field label, or null when the label is null.
		view.setTag(field.getLabel());
		
		TextView labelView = (TextView) view.findViewById(R.id.labelView);
		TextView valueView = (TextView) view.findViewById(R.id.valueView);
		
		// Gravity follows the field alignment for both label and value; other alignments keep the
		// layout default.
		if (field.getTextAlignment() == TextAlignment.PKTextAlignmentLeft) {
			labelView.setGravity(Gravity.START);
			valueView.setGravity(Gravity.START);
		} else if (field.getTextAlignment() == TextAlignment.PKTextAlignmentCenter) {
			labelView.setGravity(Gravity.CENTER_HORIZONTAL);
			valueView.setGravity(Gravity.CENTER_HORIZONTAL);
		} else if (field.getTextAlignment() == TextAlignment.PKTextAlignmentRight) {
			labelView.setGravity(Gravity.END);
			valueView.setGravity(Gravity.END);
		}
		
		// setAllCaps exists from API 14. On older devices the label is upper-cased by hand in the
		// default locale, with null skipped so toUpperCase is never called on it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			labelView.setText(field.getLabel());
			labelView.setAllCaps(true);
		} else {
			if (field.getLabel() != null) {
				labelView.setText(field.getLabel().toUpperCase());
			}
		}
		
		// Bold is applied on top of the current typeface, so its family is kept.
		labelView.setTypeface(labelView.getTypeface(), Typeface.BOLD);
		if (pass.getLabelColor() != null) {
			labelView.setTextColor(PassbookUtils.getPassbookColor(pass.getLabelColor()));
		}
		
		// When an attributed value is present, the value text is not set here and the view keeps
		// its layout text. Otherwise the first matching formatter wins, checked as date, then
		// currency, then number, and the raw value is used when none matches.
		if (field.getAttributedValue() == null) {
			String formattedValue = field.getValue();
			if (PassbookUtils.isDateField(field)) {
				formattedValue = PassbookUtils.formatDate(field);
			} else if (PassbookUtils.isCurrencyField(field)) {
				formattedValue = PassbookUtils.formatCurrency(field);
			} else if (PassbookUtils.isNumberField(field)) {
				formattedValue = PassbookUtils.formatNumber(field);
			}
			valueView.setText(formattedValue);
		}
		
		// The foreground colour is applied even when the value text was left unset above.
		if (pass.getForegroundColor() != null) {
			valueView.setTextColor(PassbookUtils.getPassbookColor(pass.getForegroundColor()));
		}
		
		return view;
		
	}

}
