package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;

public class GetRiskScore extends AbstractOnWebEvent {

	public GetRiskScore(MainActivity mainActivity) {
		super(mainActivity);
	}

	@Override
	public String buildScript(String data) {
		// Answers the page with the score the activity reads (the risk flavour's total risk score;
		// the base has none).
		new DoSetRiskScore(activity).execute(DoSetRiskScore.buildRiskScoreJson(activity.getCompletedPaymentStep()));
		return null;
	}
}
