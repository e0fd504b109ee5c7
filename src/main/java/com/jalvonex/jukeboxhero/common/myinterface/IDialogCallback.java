/*
 * Callbacks that receive a new announcement's title and message, or an access code.
 */
package com.jalvonex.jukeboxhero.common.myinterface;

public interface IDialogCallback {
    public  void addNewAnnouncement(String title,String message);
    public  void addAuthorizedUser(String accessCode);
}
