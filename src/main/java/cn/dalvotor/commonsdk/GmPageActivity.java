package cn.dalvotor.commonsdk;

import cn.dalvotor.commonsdk.util.DalvotorActivity;

/**
 * The GM (customer service) page, opened by openGmPage with extra "gm_url".
 */
public class GmPageActivity extends DalvotorActivity {
	@Override
	protected String getPageUrl() {
		return getIntent().getStringExtra("gm_url");
	}
}
