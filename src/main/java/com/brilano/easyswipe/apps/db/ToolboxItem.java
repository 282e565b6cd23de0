/*
 * Holds one toolbox_item row as read by ToolboxItemDao; getType maps the id through
 * ToolBoxItemType.fromId, and toString lists every field on its own line.
 */
package com.brilano.easyswipe.apps.db;

public class ToolboxItem {
    public int id;
    public String title;
    public boolean enabled;
    public int showIndex;
    public String lastUpdateTime;

    public ToolBoxItemType getType() {
        return ToolBoxItemType.fromId(id);
    }

    @Override
    public String toString() {
        String ret = "id:" + id + "\r\n";
        ret += "title:" + title + "\r\n";
        ret += "isEnabled:" + enabled + "\r\n";
        ret += "showIndex:" + showIndex + "\r\n";
        ret += "lastUpdateTime:"  + lastUpdateTime + "\r\n";

        return "toolbox:[ \r\n" + ret + "]";
    }
}
