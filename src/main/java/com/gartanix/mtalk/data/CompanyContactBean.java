package com.gartanix.mtalk.data;

import androidx.databinding.BaseObservable;

/**
 * Company contact info.
 */

public class CompanyContactBean extends BaseObservable {
}
