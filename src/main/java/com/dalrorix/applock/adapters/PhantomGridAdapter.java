/*
 * Backs a grid of template thumbnails with three kinds of item, told apart by category. These are
 * local templates, "online" entries built from an XML node list, and one "special" entry that
 * leads to template creation. The constructor copies the given list and appends the special entry
 * last. When a node list is given, addOnlineItems inserts the online entries just before the
 * special entry, so it stays at the end. getView chooses the thumbnail source and the overlay icon
 * by category. The click handler starts a different screen per category, reading the matrix size
 * and level from shared preferences at click time.
 */
package com.dalrorix.applock.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dalrorix.applock.ActivityStartHelper;
import com.dalrorix.applock.CategoryFragment;
import com.dalrorix.applock.HamburgerActivity;
import com.dalrorix.applock.DalroRixApp;
import com.dalrorix.applock.R;
import com.dalrorix.applock.helpers.FirstTimeHelper;
import com.dalrorix.applock.helpers.L;
import com.dalrorix.applock.obj.PhantomTemplate;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PhantomGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * This field is static, so every instance shares the inflater set by the most recently built
	 * adapter.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<PhantomTemplate> data;
	/**
	 * Stays null unless the constructor received a node list; OnlineLoaded reads it.
	 */
	private NodeList nodelist = null;

	
	public PhantomGridAdapter(Context c, ArrayList<PhantomTemplate> data, NodeList nodeList) {
        this.context = c;
        this.data = new ArrayList<PhantomTemplate>();
        for(int i = 0; i < data.size(); i++) {
        	PhantomTemplate item = data.get(i);
			this.data.add(item);
		}
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Sets up the shared image loader with the library's default configuration if it has not
        // been initialised yet.
        if(DalroRixApp.imageLoader == null || !DalroRixApp.imageLoader.isInited())
        	DalroRixApp.imageLoader.init(ImageLoaderConfiguration.createDefault(DalroRixApp.getAppContext()));
        // The special create entry has category "special" and price "1", and it is always added
        // after the caller's items.
        this.data.add(new PhantomTemplate("create", DalroRixApp.getAppContext().getResources().getString(R.string.create_template), "special", "1")); 
        if(nodeList != null) {
        	this.nodelist = nodeList;
        	addOnlineItems();
        }
    }
	/**
	 * Matches on the id, not the title, and removes only the first match. If nothing matches, the
	 * list is left unchanged.
	 */
	public void removeTemplate(String templateName) {
		for (int i = 0; i < this.data.size(); i++) {
			if (this.data.get(i).getId().equals(templateName)) {
				this.data.remove(i);
				return;
			}
		}
	}
	/**
	 * True only when a node list is held and it contains at least one node.
	 */
	public boolean OnlineLoaded() {
		return nodelist != null && nodelist.getLength() > 0;
	}
	
	public int getCount() {
        return this.data.size();
    }
 
    public Object getItem(int position) {
        return this.data.get(position);
    }
 
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Replaces the whole list. The special create entry is not added again, so it remains only if
     * items contains it.
     */
    public void changeItems(ArrayList<PhantomTemplate> items) {
        this.data.clear();
        for(int i = 0; i < items.size(); i++) {
        	PhantomTemplate item = items.get(i);
			this.data.add(item);
		}
    }
    /**
     * Assumes the last item is the special create entry: it is removed, the online entries are
     * appended, and then it is put back. Example: [a, b, create] with node x installed and node y
     * not installed gives [a, b, y, create].
     */
    public void addOnlineItems() {
    	int createTemplPos = this.data.size() - 1;
		PhantomTemplate createTmpl = this.data.remove(createTemplPos);
		for (int i = 0; i < nodelist.getLength(); i++) {
	        Element node = (Element) nodelist.item(i);
	        HashMap < String, String > map = new HashMap < String, String > ();
	        NodeList xmlID = node.getElementsByTagName("id");
	        NodeList xmlTitle = node.getElementsByTagName("default");
	        NodeList xmlPrice = node.getElementsByTagName("price");
	        NodeList legal = node.getElementsByTagName("legal");
	        
	        // Each node must have id, default and price children. If one is missing, item(0)
	        // returns null and getTextContent throws.
	        String id = xmlID.item(0).getTextContent();
	        String title = xmlTitle.item(0).getTextContent();
	        String price = xmlPrice.item(0).getTextContent();

			boolean isInstalled = CategoryFragment.installedTemplates.contains(id);
			PhantomTemplate toadd = new PhantomTemplate(id, title, "online", price);
			// The legal text is optional and is set only when the node has a legal child.
			if(legal.getLength() > 0) {
				toadd.setLegal(legal.item(0).getTextContent());
				L.d(legal.item(0).getTextContent());
			}
	        if(!isInstalled)
	        	this.data.add(toadd);
		}
		this.data.add(createTmpl);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View vi;
		
		// Only a new view is inflated; a convertView passed in is reused as is.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.template_thumb, null);
			
			LinearLayout.LayoutParams lpar = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lpar.setMargins(0, 5, 15, 5);
		} else {
			vi = convertView;
		}
		
		PhantomTemplate childItem = this.data.get(position);
		
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image);
		ImageView install_image = (ImageView) vi.findViewById(R.id.install_image);
		TextView detail = (TextView) vi.findViewById(R.id.detailTitle);
		final String templateName = childItem.getId();
		final String templateTitle = childItem.getTitle();
		final String category = childItem.getCategory();
		final String promo = childItem.getLegal();
		final String price = childItem.getPrice();
		
		RoundedBitmapDisplayer rbd = new RoundedBitmapDisplayer(15);
		
		// For the create entry, the overlay is shown when the pro version is not paid.
		if(category.compareTo("special") == 0) {
			thumb_image.setImageResource(R.drawable.ic_add_picture);
			if(!DalroRixApp.getApplication().proIsPaid) {
				install_image.setVisibility(View.VISIBLE);
			} else {
				install_image.setVisibility(View.INVISIBLE);
			}
		} else if(category.compareTo("online") == 0) {
			// The remote thumbnail URL is built from the id and also stored as the tag. The
			// overlay is shown only when pro is unpaid and the price is exactly "1".
			thumb_image.setTag("http://www.vendor.example/phantomapi/images/" + templateName + "_01.jpg");
			DalroRixApp.imageLoader.displayImage(thumb_image.getTag().toString(), thumb_image, DalroRixApp.options);
			if(!DalroRixApp.getApplication().proIsPaid && price.compareTo("1") == 0) {
				install_image.setVisibility(View.VISIBLE);
			} else {
				install_image.setVisibility(View.INVISIBLE);
			}
		} else {
			// Local templates load their image from templates/<id>/<id>_01.jpg in the app's
			// private directory. If displaying fails with either caught exception, the thumbnail
			// is cleared instead.
			Bitmap myBitmap = BitmapFactory.decodeFile(DalroRixApp.getAppContext().getDir("templates", Context.MODE_PRIVATE).getAbsolutePath() + "/" +templateName+"/" + templateName +"_01.jpg");
			try {
				install_image.setVisibility(View.INVISIBLE);
				rbd.display(myBitmap, new ImageViewAware(thumb_image), null);
			} catch(NullPointerException | IllegalArgumentException e) {
				thumb_image.setImageDrawable(null);
			}
		}
		
		
		detail.setText(templateTitle);

		// Matrix size is read from the "<package>_preferences" file and defaults to 4. A level of
		// "multi" maps to "pro", and any other value maps to "all".
		vi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences prefs = DalroRixApp.getAppContext().getSharedPreferences(DalroRixApp.getAppContext().getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
					int pref_matrixsize = Integer.parseInt(prefs.getString("pref_opt_matrix", "4"));
					String prefarg = (prefs.getString("pref_opt_level", "phantom").compareTo("multi") == 0 ? "pro" : "all" );
					if(category.compareTo("special") == 0) {
						if(FirstTimeHelper.checkExecuted(HamburgerActivity.instance, "createtemplate")) {
							ActivityStartHelper.startCreateTemplate(pref_matrixsize);
						} else {
							ActivityStartHelper.startCreateTemplateView();
						}
					} else if(category.compareTo("online") == 0) {
						// Online entries open the detail screen with the installed flag "0" and
						// the _thumb image URL.
						ActivityStartHelper.startTemplateView(templateName, templateTitle, price, "0", promo, "http://www.vendor.example/phantomapi/images/" + templateName + "_thumb.jpg");
					} else {
						// Local templates go straight to password setup, using the preference
						// values read above.
						ActivityStartHelper.startSetPassword(templateName, prefarg, pref_matrixsize, false, promo);
					}
					
				}
		});
		
		
		return vi;
	}
}
