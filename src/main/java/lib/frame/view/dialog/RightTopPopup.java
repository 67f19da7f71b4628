/*
 * Shows a menu-style list in a full-screen PopupWindow: a transparent container fills the window,
 * and the content is placed at the right edge, one action bar height from the top. Items come from
 * one of three setters that fill the labels and icons lists and attach a PopupListView, created
 * once and reused, whose adapter reads those lists directly. Tapping an item dismisses the popup
 * and reports the anchor view's id with the item position; tapping the container outside the
 * content only dismisses.
 */
package lib.frame.view.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.frame.R;
import lib.frame.adapter.BaseListAdapter;
import lib.frame.fragment.AppContext;
import lib.frame.util.LayoutUtils;

public class RightTopPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private PopupContainer container;
    private ItemSelectedListener listener;
    private View anchor;
    private Animation fadeIn;
    private List<String> labels = new ArrayList();
    private List<Integer> icons = new ArrayList();
    private String popupTag = "WgPopupRightTopBox";
    private AppContext app;
    /**
     * width is the content box width in pixels, 200 unless a positive width is passed; widthArg
     * and heightArg keep the constructor arguments as given and become the list's layout size;
     * anchorId is what listeners receive as popupId.
     */
    private int width = 200, widthArg = -1, heightArg = -1, heightValue, anchorId = -1;
    private int backgroundRes = R.drawable.popup_box_right_top;
    private int textStyle = R.style.TEXT_BLACK_22PX_54A;
    public RightTopPopup.PopupListView list;

    public int getBoxWidth() {
        return this.width;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    /**
     * Takes its width from the default_right_top_box_width dimension and lets the list wrap its
     * content vertically.
     */
    public RightTopPopup(Context context, View anchor) {
        this(context, anchor, context.getResources().getDimensionPixelSize(R.dimen.default_right_top_box_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public RightTopPopup(Context context, View anchor, int width, int height) {
        this.context = context;
        this.app = (AppContext) this.context.getApplicationContext();
        this.anchor = anchor;
        // A width that is not positive, such as WRAP_CONTENT (-2), leaves the default 200 for
        // placing the box, while widthArg still carries the raw value into the list's layout
        // params.
        if (width > 0) {
            this.width = width;
        }

        this.heightValue = height;
        this.widthArg = width;
        this.heightArg = height;
        this.anchorId = anchor.getId();
        anchor.measure(0, 0);
        anchor.getMeasuredHeight();
        // The popup covers the whole window so the container can catch taps anywhere outside the
        // content.
        this.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        this.container = new PopupContainer(this.context);
        this.container.setLayoutParams(lp);
        this.container.setOnClickListener(this);
        this.setContentView(this.container);
        this.setFocusable(true);
        this.update();
        // A non-null background is what lets PopupWindow close on outside touches and the back key
        // on older platforms.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.fadeIn = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
        this.setAnimationStyle(R.style.DlgMenu);
    }

    /**
     * Shown at the centre of the anchor's root view with no offset; because the popup fills the
     * window, the x and y set in setContent decide where the box appears.
     */
    public void show() {
        int[] location = new int[2];
        this.anchor.getLocationOnScreen(location);
        container.setBackgroundResource(android.R.color.transparent);
        container.startAnimation(fadeIn);
        this.showAtLocation(anchor.getRootView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Replaces any earlier content and puts the view's left edge width pixels in from the right: a
     * screenWidth of 1080 with width 200 gives x = 880.
     */
    public void setContent(View view) {
        container.removeAllViews();
        view.setX(LayoutUtils.screenWidth - this.width);
        view.setY(context.getResources().getDimension(R.dimen.action_bar_h));
        view.setBackgroundResource(backgroundRes);
        container.addView(view);
    }

    /**
     * Keeps the caller's list objects instead of copying them, so later changes to them appear
     * after a refresh, and a later setItems or setItemsFromResources clears and refills those same
     * lists. A null icons argument means no icons.
     */
    public void setItemsList(List<String> labels, List<Integer> icons) {
        this.labels=labels;
        if (icons!=null) {
            this.icons=icons;
        } else {
            this.icons = new ArrayList<Integer>();
        }
        if (list == null) {
            list = new PopupListView(context);
        }
        list.adapter.notifyDataSetChanged();
        setContent(list);
    }

    public PopupListView getList() {
        return list;
    }

    /**
     * Copies the arrays into the current lists; if icons is left out or its length differs from
     * labels, rows show text only.
     */
    public void setItems(String[] labels, Integer[] icons) {
        this.labels.clear();
        this.icons.clear();

        this.labels.addAll(Arrays.asList(labels));
        if (icons!=null) {
            this.icons.addAll(Arrays.asList(icons));
        }
        if (list == null) {
            list = new RightTopPopup.PopupListView(context);
        }
        list.adapter.notifyDataSetChanged();
        setContent(list);
    }

    /**
     * Works like setItems, except that each label is read from a string resource id.
     */
    public void setItemsFromResources(Integer[] labels, Integer[] icons) {
        this.labels.clear();
        this.icons.clear();
        for (Integer id : labels){
            this.labels.add(context.getString(id));
        }
        if (icons!=null) {
            this.icons.addAll(Arrays.asList(icons));
        }
        if (list == null) {
            list = new PopupListView(context);
        }
        list.adapter.notifyDataSetChanged();
        setContent(list);
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Only the full-screen container uses this listener, so it handles taps outside the content
     * box.
     */
    public void onClick(View v) {
        if (v == container) {
            dismiss();
        }
    }

    private class PopupContainer extends FrameLayout {
        public PopupContainer(Context context) {
            super(context);
        }
    }

    public interface ItemSelectedListener {
        void onItemSelected(int popupId, int index);
    }

    public class PopupListView extends FrameLayout implements AdapterView.OnItemClickListener {
        public RightTopPopup.PopupListView.PopupAdapter adapter;
        private int itemHeight;
        private ListView listView;
        private int selectedPosition;

        public PopupListView(Context context) {
            super(context);
            this.selectedPosition = 0;
            // Each row's text is this many pixels tall.
            this.itemHeight = this.getResources().getDimensionPixelSize(R.dimen.normal_item_height);
            this.setLayoutParams(new LayoutParams(widthArg, heightArg));
            this.listView = new ListView(RightTopPopup.this.context);
            this.listView.setPadding(5, 5, 5, 5);
            this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            this.listView.setSelector(android.R.color.transparent);
            this.adapter = new RightTopPopup.PopupListView.PopupAdapter(RightTopPopup.this.context);
            this.listView.setAdapter(adapter);
            this.listView.setOnItemClickListener(this);
            this.addView(this.listView);
        }

        /**
         * The popup is dismissed before the listener runs; an anchor without an id reports
         * View.NO_ID as popupId.
         */
        public void onItemClick(AdapterView<?> parent, View item, int position, long itemId) {
            RightTopPopup.this.dismiss();
            if (RightTopPopup.this.listener != null) {
                RightTopPopup.this.listener.onItemSelected(anchorId, position);
            }
            adapter.setSelected(position);
        }

        public class PopupAdapter extends BaseListAdapter {
            private int selected = 0;

            public PopupAdapter(Context context) {
                this.context = context;
            }

            /**
             * The argument is not used; this only redraws the rows from the current lists.
             */
            public void refresh(int[] date) {
                notifyDataSetChanged();
            }

            public int getCount() {
                return labels.size();
            }

            public Object getItem(int position) {
                return null;
            }

            public long getItemId(int position) {
                return 0L;
            }

            /**
             * Rows are built once and then recycled: the row layout's tag holds its TextView, and
             * the TextView's tag holds the ImageView, so a recycled row gets both back without a
             * search.
             */
            public View getView(int position, View view, ViewGroup parent) {
                LinearLayout ll;
                TextView text;
                ImageView iconView;
                if (view == null) {
                    ll = new LinearLayout(this.context);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ll.setGravity(Gravity.CENTER);
                    text = new TextView(this.context);
                    iconView = new ImageView(this.context);
                    text.setTextAppearance(this.context, textStyle);
                    text.setGravity(Gravity.CENTER);
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                    text.setLayoutParams(lp);
                    ll.addView(iconView);
                    ll.addView(text);
                    text.setTag(iconView);
                    ll.setTag(text);
                    ll.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                    ll.setPadding(2, 2, 2, 2);
                } else {
                    ll = (LinearLayout) view;
                    text = (TextView) ll.getTag();
                    iconView = (ImageView) text.getTag();
                }
                // Icons match labels by position only when both lists are the same size; otherwise
                // each row's image is cleared, so a recycled row keeps no old icon.
                if (icons != null && icons.size() == labels.size()) {
                    iconView.setImageResource(icons.get(position));
                } else {
                    iconView.setImageDrawable(null);
                }
                text.setText(labels.get(position));
                return ll;
            }

            /**
             * Redraws only when the position actually changes.
             */
            public void setSelected(int selectedPos) {
                if (this.selected != selectedPos) {
                    this.selected = selectedPos;
                    this.notifyDataSetChanged();
                }
            }
        }
    }

}
