package com.fenratix.delivery.activity;

import android.view.View;

class MeShareActivity$1 implements View.OnClickListener
{
	final MeShareActivity activity;

	MeShareActivity$1( MeShareActivity activity1 )
	{
		super();
		activity = activity1;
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
