/*
 * Fan of toolbox entries, built once in the constructor from ToolboxRepository with one
 * FanToolBoxItemView per entry in repository order.
 */
package com.brilano.easyswipe.ui;

import android.content.Context;
import android.view.LayoutInflater;

import com.brilano.easyswipe.apps.ToolboxRepository;
import com.brilano.easyswipe.apps.db.ToolboxItem;

import java.util.List;

public class ToolBoxFanView extends FanView {

    private static String tag = "ToolBoxFanView";
    private Context context;
    private LayoutInflater inflater;
    private ToolboxRepository toolBoxStore;

    public ToolBoxFanView(Context context){
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.toolBoxStore = new ToolboxRepository(context);
        List<ToolboxItem> toolBoxItems = toolBoxStore.getToolboxItems();

        // Entries past the ninth are added as children, but FanView never positions them.
        for(ToolboxItem item : toolBoxItems){
            FanToolBoxItemView itemView = new FanToolBoxItemView(this.context, item);
            itemViews.add(itemView);
            addView(itemView);
        }
    }

    @Override
    public void loadItems() {

    }

}
