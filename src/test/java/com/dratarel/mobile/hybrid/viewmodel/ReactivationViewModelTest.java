package com.dratarel.mobile.hybrid.viewmodel;

import static org.junit.Assert.assertEquals;

import com.dratarel.mobile.hybrid.StandInServer;
import com.dratarel.mobile.hybrid.model.common.CustomResponse;
import com.dratarel.mobile.hybrid.model.common.Error;
import com.dratarel.mobile.hybrid.model.common.ResponseStatus;
import com.dratarel.mobile.hybrid.model.reactivation.ArReactivationQuestionAnswerData;
import com.dratarel.mobile.hybrid.model.reactivation.ArReactivationReactivateRequest;
import com.dratarel.mobile.hybrid.model.reactivation.CheckCredentials;
import com.dratarel.mobile.hybrid.model.reactivation.ReactivationSecurityQuestions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Reactivation: user name and e-mail find the trustee, and the answers to the security
 * questions (sent as their positions in the question list) reactivate it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactivationViewModelTest {

    private static List<ArReactivationQuestionAnswerData> answers(String second) {
        return Arrays.asList(new ArReactivationQuestionAnswerData(0, "Rex"),
                new ArReactivationQuestionAnswerData(2, second), new ArReactivationQuestionAnswerData(4, "Dune"));
    }

    @Test
    public void trusteeIsFoundAndReactivatedByItsAnswers() throws Exception {
        StandInServer.start();
        ReactivationViewModel vm = new ReactivationViewModel();

        CustomResponse<CheckCredentials> wrongEmail =
                StandInServer.call(vm.getTrusteeIdLiveData(), () -> vm.requestTrusteeId("ana", "bor@example.com"));
        assertEquals(ResponseStatus.ERROR, wrongEmail.getStatus());

        CustomResponse<CheckCredentials> trustee =
                StandInServer.call(vm.getTrusteeIdLiveData(), () -> vm.requestTrusteeId("ana", "ana@example.com"));
        int trusteeId = trustee.getData().getTrusteeId();

        CustomResponse<List<ReactivationSecurityQuestions>> questions =
                StandInServer.call(vm.getReactivationQuestionsLiveData(), vm::requestReactivationQuestions);
        assertEquals(5, questions.getData().size());
        assertEquals(2, questions.getData().get(2).getId());

        CustomResponse<ResponseBody> wrong = StandInServer.call(vm.getTrusteeReactivation(),
                () -> vm.requestTrusteeReactivation(trusteeId, new ArReactivationReactivateRequest(trusteeId, null, answers("Maribor"))));
        assertEquals(403, ((Error.NetworkError) wrong.getError()).getCode());

        CustomResponse<ResponseBody> right = StandInServer.call(vm.getTrusteeReactivation(),
                () -> vm.requestTrusteeReactivation(trusteeId, new ArReactivationReactivateRequest(trusteeId, null, answers("Ljubljana"))));
        assertEquals(ResponseStatus.SUCCESS, right.getStatus());
    }
}
