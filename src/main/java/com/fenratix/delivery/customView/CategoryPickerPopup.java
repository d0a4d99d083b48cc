/*
 * Lets the user pick a three-level category on three linked wheels in a popup. loadCategories
 * reads the top-level list held statically by the hosting activity and flattens it into name-keyed
 * maps of children and ids, and the wheels show those name arrays. Moving a wheel rebuilds every
 * wheel below it through updateSecondWheel and updateThirdWheel, which also refresh the public
 * selected names and ids the caller reads. The constructor must run view setup, listeners and then
 * setupWheels, since the wheels need the loaded maps.
 */
package com.fenratix.delivery.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.byl.datepicker.wheelview.OnWheelChangedListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapters.ArrayWheelAdapter;
import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.EditPostGoodActivity;
import com.fenratix.delivery.activity.GooddetailActivity;
import com.fenratix.delivery.model.NewOps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategoryPickerPopup extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {
    private LayoutInflater inflater;
    private View contentView;
    private Context context;
    /**
     * Top-level names in list order. They stay null when the host is neither of the two
     * activities, and setupWheels reads their length, so the popup must be created from one of
     * those activities.
     */
    protected String categoryNames[];
    private WheelView oneCategoryWheel;
    private WheelView twoCategoryWheel;
    private WheelView threeCategoryWheel;
    private int twoCategoryIndex;
    /**
     * Child arrays are keyed by the parent's name, so two parents sharing a name keep only the
     * later one's children; the id maps below behave the same way.
     */
    protected Map<String, String[]> twoCategoriesByOne = new HashMap<>();
    protected Map<String, String[]> threeCategoriesByTwo = new HashMap<>();
    protected Map<String, String> threeIdsByName = new HashMap<>();
    protected Map<String, String> twoIdsByName = new HashMap<>();
    protected Map<String, String> oneIdsByName = new HashMap<>();
    /**
     * Public results, rewritten on every wheel change; a name missing from its id map gives a null
     * id.
     */
    public String selectedOne;
    public String selectedTwo;
    public String selectedThree = "";
    public String selectedThreeId = "";
    public String selectedTwoId = "";
    public String selectedOneId = "";
    public TextView cancelButton;
    public TextView confirmButton;

    public CategoryPickerPopup(Context context) {
        this.context = context;
        initViews();
        addListeners();
        setupWheels();
    }

    private void initViews() {
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.wheel_select_category, null);
        cancelButton = (TextView) contentView.findViewById(R.id.quxiao);
        oneCategoryWheel = (WheelView) contentView.findViewById(R.id.oneCategory);
        twoCategoryWheel = (WheelView) contentView.findViewById(R.id.twoCategory);
        threeCategoryWheel = (WheelView) contentView.findViewById(R.id.threeCategory);
        confirmButton = (TextView) contentView.findViewById(R.id.queding);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        this.setBackgroundDrawable(dw);
        this.setFocusable(true);
    }

    /**
     * Every wheel reports changes to onChanged. The confirm view is bound to onClick, which reacts
     * to no id, so a listener the caller later sets on confirmButton replaces this one.
     */
    private void addListeners() {
        oneCategoryWheel.addChangingListener(this);
        twoCategoryWheel.addChangingListener(this);
        threeCategoryWheel.addChangingListener(this);
        // 设置监听
        confirmButton.setOnClickListener(this);

    }

    private void setupWheels() {
        loadCategories();
        ArrayWheelAdapter<String> oneCategoryAdapter = new ArrayWheelAdapter<String>(context, categoryNames);
        oneCategoryWheel.setViewAdapter(oneCategoryAdapter);
        oneCategoryWheel.setVisibleItems(7);
        twoCategoryWheel.setVisibleItems(7);
        threeCategoryWheel.setVisibleItems(7);
        int initialItemIndex;
        // Both branches yield length / 2, because the integer division happens before Math.ceil: 5
        // names give index 2, the middle one, and 4 names give index 2 as well.
        if (categoryNames.length % 2 == 0) {
            initialItemIndex = categoryNames.length / 2;
        } else {
            initialItemIndex = (int) Math.ceil(categoryNames.length / 2);
        }

        oneCategoryWheel.setCurrentItem(initialItemIndex);
        // updateSecondWheel already rebuilds the third wheel, so this call runs it again with the
        // same result, leaving the third wheel on its first item.
        updateSecondWheel();
        updateThirdWheel();
    }

    /**
     * Relies on selectedOne having been set by updateSecondWheel. The second wheel's index is
     * looked up in that parent's child array, so the second wheel's adapter must already show that
     * same array.
     */
    private void updateThirdWheel() {
        int index = twoCategoryWheel.getCurrentItem();
        selectedTwo = twoCategoriesByOne.get(selectedOne)[index];
        selectedTwoId = twoIdsByName.get(selectedTwo);
        String[] children = threeCategoriesByTwo.get(selectedTwo);
        // A category with no children shows one empty item, so the wheel is never empty. The map
        // keeps that item, as the lookups by wheel index read it.
        if (children == null || children.length == 0) {
            children = new String[]{""};
            threeCategoriesByTwo.put(selectedTwo, children);
        }
        ArrayWheelAdapter<String> threeCategoryAdapter = new ArrayWheelAdapter<String>(context, children);
        threeCategoryWheel.setViewAdapter(threeCategoryAdapter);
        int threeCategoryIndex;
        if (children.length % 2 == 0) {
            threeCategoryIndex = children.length / 2;
        } else {
            threeCategoryIndex = (int) Math.ceil(children.length / 2);
        }
        // The third wheel restarts at its first child and the selection matches it; for example,
        // children ["A","B","C"] select "A".
        selectedThree = children[0];
        threeCategoryWheel.setCurrentItem(0);
        selectedThreeId = threeIdsByName.get(selectedThree);
    }

    /**
     * Reads the top-level choice and pads a childless entry with one empty name, as
     * updateThirdWheel does. It then centres the second wheel and rebuilds the third, so both
     * lower selections match the new parent.
     */
    private void updateSecondWheel() {
        int index = oneCategoryWheel.getCurrentItem();
        selectedOne = categoryNames[index];
        selectedOneId = oneIdsByName.get(selectedOne);
        String[] children = twoCategoriesByOne.get(selectedOne);
        if (children == null || children.length == 0) {
            children = new String[]{""};
            twoCategoriesByOne.put(selectedOne, children);
        }
        ArrayWheelAdapter<String> twoCategoryAdapter = new ArrayWheelAdapter<String>(context, children);
        twoCategoryWheel.setViewAdapter(twoCategoryAdapter);
        // Middle index by integer division: 3 children give index 1, and 4 give index 2.
        if (children.length % 2 == 0) {
            twoCategoryIndex = children.length / 2;
        } else {
            twoCategoryIndex = (int) Math.ceil(children.length / 2);
        }
        twoCategoryWheel.setCurrentItem(twoCategoryIndex);
        updateThirdWheel();
    }

    /**
     * Reads the host activity's static top-level list, so the casts assume it holds ArrayLists.
     * The list must not be empty, because get(size - 1) is read first.
     */
    protected void loadCategories() {
        ArrayList<NewOps.CategoryOne> rootCategories = null;
        if (context instanceof EditPostGoodActivity) {
            rootCategories = (ArrayList<NewOps.CategoryOne>) EditPostGoodActivity.categoryOnes;
        } else if (context instanceof GooddetailActivity) {
            rootCategories = (ArrayList<NewOps.CategoryOne>) GooddetailActivity.categoryOnes;
        }

        if (rootCategories != null) {
            //融合“其他”匹配项
            if (!rootCategories.get(rootCategories.size() - 1).getCategoryname().equals("其他")) {
                NewOps.CategoryOne categoryOne = new NewOps.CategoryOne();
                categoryOne.setCategoryid("");
                categoryOne.setCategoryname("其他");
                NewOps.CategoryTwo categoryTwo = new NewOps.CategoryTwo();
                categoryTwo.setCategoryid("");
                categoryTwo.setCategoryname("");
                NewOps.CategoryThree categoryThree = new NewOps.CategoryThree();
                categoryThree.setCategoryid("");
                categoryThree.setCategoryname("");
                ArrayList<NewOps.CategoryThree> categoryThrees = new ArrayList<>();
                categoryThrees.add(0, categoryThree);
                categoryTwo.setCategoryThrees(categoryThrees);
                ArrayList<NewOps.CategoryTwo> categoryTwos = new ArrayList<>();
                categoryTwos.add(0, categoryTwo);
                categoryOne.setCategoryTwos(categoryTwos);
                rootCategories.add(rootCategories.size(), categoryOne);
            }
            categoryNames = new String[rootCategories.size()];
            String[] headTwoCategoryNames = null;
            NewOps.CategoryOne[] categoryOnes = new NewOps.CategoryOne[rootCategories.size()];
            NewOps.CategoryTwo[] categoryTwos = null;
            NewOps.CategoryThree[] categoryThrees = null;
            // Each top-level entry records its name and id and maps its name to an array of
            // second-level names; each of those maps to an array of its third-level names, with
            // ids stored per name.
            for (int i = 0; i < rootCategories.size(); i++) {
                categoryNames[i] = rootCategories.get(i).getCategoryname();

                // Child lists are read without a null check, so every category must carry a child
                // list, possibly empty. An empty list yields an empty array that the update
                // methods later pad.
                ArrayList<NewOps.CategoryTwo> children = (ArrayList<NewOps.CategoryTwo>) rootCategories.get(i).getCategoryTwos();
                headTwoCategoryNames = new String[children.size()];
                String[] headThreeCategoryNames = null;
                categoryTwos = new NewOps.CategoryTwo[children.size()];
                for (int j = 0; j < children.size(); j++) {
                    headTwoCategoryNames[j] = children.get(j).getCategoryname();
                    ArrayList<NewOps.CategoryThree> grandsons = (ArrayList<NewOps.CategoryThree>) children.get(j).categoryThrees;
                    headThreeCategoryNames = new String[grandsons.size()];
                    categoryThrees = new NewOps.CategoryThree[grandsons.size()];
                    for (int l = 0; l < grandsons.size(); l++) {
                        NewOps.CategoryThree categoryThree = new NewOps.CategoryThree(grandsons.get(l).getCategoryname(), grandsons.get(l).getCategoryid());
                        threeIdsByName.put(grandsons.get(l).getCategoryname(), grandsons.get(l).getCategoryid());
                        categoryThrees[l] = categoryThree;
                        headThreeCategoryNames[l] = categoryThree.getCategoryname();
                    }
                    NewOps.CategoryTwo categoryTwo = new NewOps.CategoryTwo(children.get(j).getCategoryname(), children.get(j).getCategoryid());
                    twoIdsByName.put(children.get(j).getCategoryname(), children.get(j).getCategoryid());
                    categoryTwos[j] = categoryTwo;
                    headTwoCategoryNames[j] = categoryTwo.getCategoryname();
                    // Keyed by the second-level name, so lookups in updateThirdWheel and onChanged
                    // go by name, not by parent.
                    threeCategoriesByTwo.put(headTwoCategoryNames[j], headThreeCategoryNames);
                }
                NewOps.CategoryOne categoryOne = new NewOps.CategoryOne(rootCategories.get(i).getCategoryname(), rootCategories.get(i).getCategoryid());
                oneIdsByName.put(rootCategories.get(i).getCategoryname(), rootCategories.get(i).getCategoryid());
                categoryOnes[i] = categoryOne;
                categoryNames[i] = categoryOne.getCategoryname();
                twoCategoriesByOne.put(rootCategories.get(i).getCategoryname(), headTwoCategoryNames);
            }
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Changes cascade downward: the top wheel rebuilds the second and third, the second
        // rebuilds the third, and the third only re-reads its own entry at newValue from the
        // current second-level array.
        if (wheel == oneCategoryWheel) {
            updateSecondWheel();
        } else if (wheel == twoCategoryWheel) {
            updateThirdWheel();
        } else if (wheel == threeCategoryWheel) {
            selectedThree = threeCategoriesByTwo.get(selectedTwo)[newValue];
            selectedThreeId = threeIdsByName.get(selectedThree);
        }
    }

    /** The chosen category as shown: "其他" for that top-level entry, else the third-level name. */
    public String getSelectCategory() {
        return "其他".equals(selectedOne) ? "其他" : selectedThree;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;
        }
    }
}
