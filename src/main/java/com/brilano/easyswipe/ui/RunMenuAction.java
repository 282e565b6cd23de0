/*
 * Deferred step that hides the round menu's arc menu, passing the wrapped action to hide.
 */
package com.brilano.easyswipe.ui;

class RunMenuAction implements Runnable {
    final RoundMenu menu;
    final Runnable action;

    RunMenuAction(RoundMenu roundMenu, Runnable runnable) {
        menu = roundMenu;
        action = runnable;
    }

    @Override
    public void run() {
        menu.arcMenu.hide(action);
    }
}
