/*
 * Switches the round menu to the arc-menu sector under the current touch target; touches in any
 * other area leave the menu unchanged.
 */
package com.brilano.easyswipe.ui;

class ShowArcMenuTask implements Runnable {
    final RoundMenu menu;

    ShowArcMenuTask(RoundMenu roundMenu) {
        menu = roundMenu;
    }

    @Override
    public void run() {
        switch (menu.currentTarget.getArea()) {
            case AREA_ARCMENU:
                menu.changeMenuIndex(menu.currentTarget.getSector());
                break;
            default:
                break;
        }
    }
}
