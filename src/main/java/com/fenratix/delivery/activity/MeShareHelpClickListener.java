/*
 * Click handler made by MeShareActivity that starts the next screen through that activity's own
 * startActivity(Class) helper, so the launch happens from its context.
 */
package com.fenratix.delivery.activity;

import android.view.View;

class MeShareHelpClickListener implements View.OnClickListener
{
	final MeShareActivity activity;

	MeShareHelpClickListener( MeShareActivity activity )
	{
		this.activity = activity;
	}

	/**
	 * Opens HelpActivity; it is attached to helpTextView, which onCreate hides.
	 */
	@Override
	public void onClick( View view )
	{
		activity.startActivity( HelpActivity.class );
	}
}
