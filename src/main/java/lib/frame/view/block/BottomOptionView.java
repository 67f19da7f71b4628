/*
 * A bottom option item that inflates the item_bottom_option layout into this RelativeLayout and
 * keeps its label and image, so callers can set the text, the text appearance and the image
 * resource after construction.
 */
package lib.frame.view.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.frame.R;
import lib.frame.fragment.AppContext;

public class BottomOptionView extends RelativeLayout {   
	private Context context;
	private AppContext app;
    private TextView text;
    private ImageView image;
	
	public BottomOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// context must be stored before inflateLayout runs, since inflation and setTextStyle both
		// read it.
		this.context = context;
		inflateLayout();
	}
    
	public BottomOptionView(Context context) {
		super(context);
		this.context = context;
		inflateLayout();
	}

	private void inflateLayout() {
		LayoutInflater.from(context).inflate(R.layout.item_bottom_option, this);
		text = (TextView) findViewById(R.id.item_bottom_text);
		image = (ImageView) findViewById(R.id.item_bottom_im);
	}
    
    /**
     * Also forces the label visible, whatever visibility the inflated layout gave it.
     */
    public void setText(String value){
        text.setVisibility(View.VISIBLE);
        text.setText(value);
    }
    
    public void setTextStyle(int id){
        text.setTextAppearance(context, id);
    }
    
    public void setImage(int id) {
    	image.setImageResource(id);
    }
}
