/*
 * Fills MasterActivity's view fields from the inflated layout and attaches click listeners to its
 * two buttons. It writes straight into the target's fields, so those fields must stay public and
 * keep these types.
 */
package pl.valdedor.brain.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import app.brain.listeners.MasterDisconnectClickListener;
import app.brain.listeners.MasterRefreshClickListener;

import pl.valdedor.brain.R;

public class MasterActivity_ViewBinding implements Unbinder {
  public MasterActivity_ViewBinding(MasterActivity target, View source) {
    // Each findRequired call fails with an error built from the quoted description if the id is
    // missing or the view has another type. A layout change therefore shows up at bind time rather
    // than as a null later.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lvMaster = Utils.findRequiredViewAsType(source, R.id.list_view_master, "field 'lvMaster'", ListView.class);
    target.txtConnectedDevice = Utils.findRequiredViewAsType(source, R.id.text_connected_device, "field 'txtConnectedDevice'", TextView.class);
    View view;
    // One lookup serves both purposes: the same view fills btnSearchDevices and receives the
    // refresh listener. The description names deviceRefreshClick as the handler.
    view = Utils.findRequiredView(source, R.id.button_search_devices, "field 'btnSearchDevices' and method 'deviceRefreshClick'");
    target.btnSearchDevices = Utils.castView(view, R.id.button_search_devices, "field 'btnSearchDevices'", Button.class);
    view.setOnClickListener(new MasterRefreshClickListener(this,target ));
    view = Utils.findRequiredView(source, R.id.button_disconnect_device, "field 'btnDisconnect' and method 'disconnectDeviceClick'");
    target.btnDisconnect = Utils.castView(view, R.id.button_disconnect_device, "field 'btnDisconnect'", Button.class);
    view.setOnClickListener(new MasterDisconnectClickListener(this,target ));
    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.text_message, "field 'txtMessage'", TextView.class);
    target.progressWaitForMasterConnect = Utils.findRequiredViewAsType(source, R.id.progress_wait_for_master_connect, "field 'progressWaitForMasterConnect'", ProgressBar.class);
    target.progressDiscoverActive = Utils.findRequiredViewAsType(source, R.id.progress_discover_active, "field 'progressDiscoverActive'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // The views belong to the activity and go with it: nothing to release.
  }
}
