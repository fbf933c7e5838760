// Stand-in for the TuSDK camera/edit SDK: the photo edit component.
package org.lasque.tusdk.impl.components;

import org.lasque.tusdk.impl.components.base.TuSdkComponent;

public class TuEditComponent extends TuSdkComponent {

	public TuEditComponent(TuSdkComponentDelegate delegate) {
		super(delegate);
	}
}
