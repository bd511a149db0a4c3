/*
 * Drives the second reactivation step, where the user picks three security questions from spinners
 * and types an answer for each. onViewCreated calls fetchQuestions, whose success branch runs
 * addQuestions, bindAnswerFields and then bindSpinners, which installs adapters and listeners. The
 * adapters and listeners share selectedPositions, so a question picked in one spinner is hidden
 * and disabled in all three. The next button validates the form, then sends one of three requests
 * depending on session and provisioning state. Each request builds its answers with
 * collectAnswers, observes the view model's LiveData and shows a success dialog that navigates
 * home.
 */
package com.dratarel.mobile.hybrid.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.lifecycle.ViewModelProvider

import com.dratarel.mobile.hybrid.AppState
import com.dratarel.mobile.hybrid.HalApplication
import com.dratarel.mobile.hybrid.R
import com.dratarel.mobile.hybrid.activity.AppErrorHandler
import com.dratarel.mobile.hybrid.activity.MainActivity
import com.dratarel.mobile.hybrid.model.common.ResponseStatus
import com.dratarel.mobile.hybrid.model.reactivation.ArReactivationQuestionAnswerData
import com.dratarel.mobile.hybrid.model.reactivation.ArReactivationReactivateRequest
import com.dratarel.mobile.hybrid.model.reactivation.ArReactivationUserDataSaveRequest
import com.dratarel.mobile.hybrid.model.reactivation.ReactivationSecurityQuestions
import com.dratarel.mobile.hybrid.otp.AuthToken
import com.dratarel.mobile.hybrid.utils.FormValidator
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener
import com.dratarel.mobile.hybrid.viewmodel.ReactivationViewModel

/**
 * Open, and several helpers are protected, so subclasses can reuse the question, spinner and
 * request steps.
 */
open class ReactivationFormStepTwoFragment : BaseNativeFragment() {

    /**
     * Created lazily in fetchQuestions; the request methods dereference it with !!, so they rely
     * on fetchQuestions having already run from onViewCreated.
     */
    private var viewModel: ReactivationViewModel? = null
    /**
     * Set in onViewCreated before fetchQuestions, because every observer's error branch uses it.
     */
    private var errorHandler: AppErrorHandler? = null
    /**
     * These two flags are complements of the same token state, so when there is no session exactly
     * one submit branch applies.
     */
    var provisioningPending = false
    var provisionCompleted = false
    /**
     * Stays null until the questions load, and stays disabled until its spinner gets a real
     * question.
     */
    var answerOne: EditText? = null
    var answerTwo: EditText? = null
    var answerThree: EditText? = null
    var questionOneSpinner: Spinner? = null
    var questionTwoSpinner: Spinner? = null
    var questionThreeSpinner: Spinner? = null
    /**
     * Holds one adapter position for each spinner that has a real question chosen; the adapters
     * read it to hide and disable those rows.
     */
    private val selectedPositions: MutableList<Int> = ArrayList()

    override fun pageName(): String {
        return stepPageName
    }

    /**
     * Holds the fetched question texts followed by the placeholder, so with 5 questions it has 6
     * entries and the placeholder sits at index 5.
     */
    private val questionLabels: MutableList<String> = ArrayList()

    companion object {
        // Returned by pageName for every instance.
        var stepPageName = "reactivation_step_two"
        // Companion fields are shared by every instance and are cleared when the view that
        // filled them is destroyed.
        var editTexts: Array<EditText?>? = null
        var spinners: Array<Spinner?>? = null
    }

    /**
     * The identity checks clear the shared arrays only if they still hold this instance's views,
     * so a newer instance that refilled them keeps its arrays.
     */
    override fun onDestroyView() {
        if (spinners?.getOrNull(0) === questionOneSpinner) spinners = null
        if (editTexts?.getOrNull(0) === answerOne) editTexts = null
        super.onDestroyView()
    }

    private fun setupSpinnerListeners() {
        // Each spinner gets its own adapter and its own listener object.
        spinners?.forEach { spinner ->
            setDataAdapterForSpinners(spinner)
            spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // Every listener has all three fields, but a listener only updates the field that
                // matches its own spinner's id.
                var selectedOne = -1
                var selectedTwo = -1
                var selectedThree = -1

                override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, rowId: Long) {
                    // The placeholder index also fires here when setDataAdapterForSpinners selects
                    // it, and it must not be recorded as a choice.
                    if (position == questionLabels.size - 1) // placeholder question
                        return

                    when (parent.id) {
                        R.id.reactivation_spinner_question_one -> {
                            // Integer.valueOf makes remove work by value rather than by index; for
                            // example, removing a previous choice of 4 must not drop the fifth
                            // list entry.
                            if (selectedPositions.contains(selectedOne)) selectedPositions.remove(Integer.valueOf(selectedOne)) // drop the previous selection
                            selectedOne = position
                            selectedPositions.add(selectedOne)
                            updateInputState(answerOne) // enable text field
                        }
                        R.id.reactivation_spinner_question_two -> {
                            if (selectedPositions.contains(selectedTwo)) selectedPositions.remove(Integer.valueOf(selectedTwo))
                            selectedTwo = position
                            selectedPositions.add(selectedTwo)
                            updateInputState(answerTwo)
                        }
                        R.id.reactivation_spinner_question_three -> {
                            if (selectedPositions.contains(selectedThree)) selectedPositions.remove(Integer.valueOf(selectedThree))
                            selectedThree = position
                            selectedPositions.add(selectedThree)
                            updateInputState(answerThree)
                        }
                    }
                    // Restores the normal background if validateInputs had marked this spinner
                    // with the error drawable.
                    spinner?.setBackgroundResource(R.drawable.dr_edit_input)
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            }
        }
    }

    private fun validateInputs(): Boolean {
        var questionsNotSelected = true
        val boundSpinners = arrayOf(questionOneSpinner, questionTwoSpinner, questionThreeSpinner)
        // Returns false if the questions have not loaded yet, because the spinners are not bound
        // until then.
        if (boundSpinners.any { it == null }) return false
        boundSpinners.forEach {
            // A spinner still showing the placeholder text is marked in error and makes the form
            // invalid.
            if (getString(R.string.reactivation_security_question_placeholder) == it!!.selectedItem.toString()) {
                it.setBackgroundResource(R.drawable.dr_edit_input_error)
                questionsNotSelected = false
            }
        }

        // The field validator runs before the && is checked, so answer fields are marked even when
        // a spinner has already failed.
        return FormValidator(getHalApplication()).validateField(answerOne, R.string.setting_reactivation_input_regex, getString(R.string.common_modal_label_error_mandatory_field))
                .validateField(answerTwo, R.string.setting_reactivation_input_regex, getString(R.string.common_modal_label_error_mandatory_field))
                .validateField(answerThree, R.string.setting_reactivation_input_regex, getString(R.string.common_modal_label_error_mandatory_field)).isValid() && questionsNotSelected
    }

    protected fun updateInputState(editText: EditText?) {
        // Requires a bound field. Because the field is enabled just above, the normal input
        // background is the one applied.
        editText!!.isEnabled = true
        val drawable = if (editText.isEnabled) R.drawable.dr_edit_input else R.drawable.dr_edit_input_error
        editText.setBackgroundResource(drawable)
    }

    protected open fun setDataAdapterForSpinners(spinner: Spinner?) {
        // Wraps questionLabels but hides its last entry, the placeholder, from the dropdown while
        // still using it as the closed spinner's hint.
        val adapter: ArrayAdapter<String> = object : ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, questionLabels) {
            @RequiresApi(api = Build.VERSION_CODES.N)
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view: View
                val tv = TextView(context)
                // A position chosen in any spinner, including this one, becomes a zero-height GONE
                // row, so the dropdown seems to skip it.
                view = if (selectedPositions.any { o: Int -> o == position }) {
                    tv.visibility = View.GONE
                    tv.height = 0
                    tv
                } else {
                    // Passing null instead of convertView stops a recycled hidden row from being
                    // reused as a visible one.
                    super.getDropDownView(position, null, parent)
                }
                return view
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                // count is one less than the list size, so position == count matches only the
                // placeholder index; with 6 labels, that is position 5.
                val text1 = view.findViewById<View>(android.R.id.text1) as TextView

                // Show the placeholder item as a hint.
                if (position == count) {
                    text1.text = ""
                    text1.hint = getItem(count)
                    text1.setHintTextColor(activity.resources.getColor(R.color.colorTextThemed))
                    text1.setPadding(40, 0, 0, 0)
                }
                return view
            }

            @RequiresApi(api = Build.VERSION_CODES.N)
            override fun isEnabled(position: Int): Boolean {
                // This blocks picking a question already held by any spinner, which keeps the
                // three choices distinct.
                return selectedPositions.none { o: Int -> o == position }
            }

            override fun getCount(): Int {
                // Drops the trailing placeholder from the dropdown count; getItem can still reach
                // it.
                return super.getCount() - 1
            }
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner?.adapter = adapter
        if (spinner != null) {
            // adapter.count equals the placeholder index, so each spinner starts on the hint.
            spinner.setSelection(adapter.count)
        }
    }

    protected fun addQuestions(questionData: List<ReactivationSecurityQuestions>) {
        // Clearing selectedPositions along with the labels makes any earlier choices void when the
        // questions reload.
        questionLabels.clear()
        selectedPositions.clear()
        // Only the second component, the text, is kept. Answers refer to a question by its
        // position in this list.
        for ((_, text) in questionData) {
            questionLabels.add(text)
        }
        // Added last so it lands at the index that getCount hides and the listeners ignore.
        questionLabels.add(getString(R.string.reactivation_security_question_placeholder))
    }

    protected fun startReactivation() {
        // Leaves the second argument null, whereas unblockPin fills it with the token serial
        // number.
        val reactivationRequest = ArReactivationReactivateRequest(
                ReactivationFormStepOneFragment.trusteeId, null,
                collectAnswers())

        viewModel!!.requestTrusteeReactivation(ReactivationFormStepOneFragment.trusteeId, reactivationRequest)
        val data = viewModel!!.getTrusteeReactivation()
        // Attaches the observer only once, so repeated taps resend the request without stacking
        // duplicate observers.
        if (!data.hasActiveObservers()) {
            data.observe(viewLifecycleOwner) { (status, data1, error) ->
                when (status) {
                    ResponseStatus.SUCCESS -> {
                        hideProgress()
                        val sp = getHalApplication().getSharedPreferences(
                                HalApplication.preferencesFileName, Context.MODE_PRIVATE)
                        val editor = sp.edit()
                        // Stores true here, while submitUserData stores false under the same key.
                        editor.putBoolean(ReactivationQuestionsFeatureFragment.autoResetKey, true)
                        editor.apply()
                        // Acknowledging the dialog leaves the flow and navigates home.
                        activity.showNativeDialog(activity, activity.getString(R.string.common_label_success), activity.getString(R.string.reactivation_modal_successful_reactivation), activity.getString(R.string.common_button_ok), DialogInterface.OnClickListener { dialogInterface, i -> activity.navigator.navigateHome() }, null, null, null)
                    }
                    ResponseStatus.LOADING -> showProgress()
                    ResponseStatus.ERROR, ResponseStatus.EMPTY -> {
                        hideProgress()
                        // Passes false as the flag, as the other submit paths do; fetchQuestions
                        // uses plain handleError.
                        errorHandler!!.handleErrorWithFlag(error, false)
                    }
                }
            }
        }
    }

    override fun shouldOverrideView(activity: MainActivity, viewName: String): Class<out AbstractBaseFragment>? {
        return null
    }

    override fun useTitleId(): Int {
        return if (getHalApplication().isSessionActive) R.string.reactivation_security_questions_init_title else R.string.reactivation_form_title
    }

    override fun useFragmentLayoutId(): Int {
        return R.layout.reactivation_step_two
    }

    protected fun fetchQuestions(view: View) {
        // The ViewModel is scoped to this fragment, so it is created once per fragment instance.
        if (viewModel == null) viewModel = ViewModelProvider(this).get(ReactivationViewModel::class.java)

        viewModel!!.requestReactivationQuestions()

        val data = viewModel!!.getReactivationQuestionsLiveData()
        // Checks the same LiveData that data refers to, so a second call only re-requests.
        if (!viewModel!!.getReactivationQuestionsLiveData().hasActiveObservers()) {

            data.observe(viewLifecycleOwner) { (status, questions, error) ->
                when (status) {
                    ResponseStatus.SUCCESS -> {
                        hideProgress()
                        // The labels must be filled before bindSpinners gives the adapters that
                        // list.
                        addQuestions(questions!!)
                        // Fields are bound before the spinners, so the selection listener always
                        // has a field to enable.
                        bindAnswerFields(view)
                        bindSpinners(view)
                    }
                    ResponseStatus.LOADING -> showProgress()
                    ResponseStatus.EMPTY, ResponseStatus.ERROR -> {
                        hideProgress()
                        errorHandler!!.handleError(error)
                    }
                }
            }
        }
    }

    protected fun bindAnswerFields(view: View) {
        answerOne = view.findViewById<View>(R.id.security_question_answer_one) as EditText
        answerTwo = view.findViewById<View>(R.id.security_question_answer_two) as EditText
        answerThree = view.findViewById<View>(R.id.security_question_answer_three) as EditText

        // Publishes the fields in the shared array, which collectAnswers walks to build answers.
        editTexts = arrayOfNulls(3)
        Companion.editTexts!![0] = answerOne
        Companion.editTexts!![1] = answerTwo
        Companion.editTexts!![2] = answerThree
        // Answers cannot be typed until the matching spinner reports a real question.
        answerOne?.isEnabled = false
        answerTwo?.isEnabled = false
        answerThree?.isEnabled = false
    }

    protected fun bindSpinners(view: View) {
        questionOneSpinner = view.findViewById(R.id.reactivation_spinner_question_one)
        questionTwoSpinner = view.findViewById(R.id.reactivation_spinner_question_two)
        questionThreeSpinner = view.findViewById(R.id.reactivation_spinner_question_three)
        // setupSpinnerListeners iterates this shared array, so it has to be assigned first.
        spinners = arrayOf(questionOneSpinner, questionTwoSpinner, questionThreeSpinner)
        setupSpinnerListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        errorHandler = AppErrorHandler(activity)
        // The token's provisioning state decides between startReactivation and unblockPin when no
        // session is active.
        provisioningPending = !activity.app.authToken.isProvisioningCompleted
        provisionCompleted = activity.app.authToken.isProvisioningCompleted

        fetchQuestions(view) // initial fetch

        val btn = view.findViewById<Button>(R.id.reactivation_step_two_next_button)
        btn.setOnClickListener(object : OnSafeClickListener() {
            override fun onSafeClick(v: View?) {
                // With an active session, user data is saved no matter what the provisioning flags
                // say.
                if (!validateInputs()) return
                if (getHalApplication().isSessionActive) {
                    submitUserData()
                } else if (provisioningPending) {
                    startReactivation()
                } else if (provisionCompleted) {
                    unblockPin()
                }
            }
        })
    }

    protected fun submitUserData() {
        // Uses the contract owner id and the email kept by step one, instead of the trustee id.
        val createAccountRequest = ArReactivationUserDataSaveRequest(AppState.contractOwnerId,
                ReactivationFormStepOneFragment.email,
                collectAnswers())

        viewModel!!.requestReactivationUserDataSave(AppState.contractOwnerId, createAccountRequest)
        val data = viewModel!!.getReactivationUserData()
        if (!data.hasActiveObservers()) {
            data.observe(viewLifecycleOwner) { (status, data1, error) ->
                when (status) {
                    ResponseStatus.SUCCESS -> {
                        hideProgress()
                        val sp = getHalApplication().getSharedPreferences(
                                HalApplication.preferencesFileName, Context.MODE_PRIVATE)
                        val editor = sp.edit()
                        // Stores false, the opposite of the reactivation path.
                        editor.putBoolean(ReactivationQuestionsFeatureFragment.autoResetKey, false)
                        editor.apply()
                        activity.showNativeDialog(activity, activity.getString(R.string.common_label_success), activity.getString(R.string.reactivation_form_success_security_questions_setup), activity.getString(R.string.common_button_ok), DialogInterface.OnClickListener { dialogInterface, i -> activity.navigator.navigateHome() }, null, null, null)
                    }
                    ResponseStatus.LOADING -> showProgress()
                    ResponseStatus.ERROR, ResponseStatus.EMPTY -> {
                        errorHandler?.handleErrorWithFlag(error, false)
                        hideProgress()
                    }
                }
            }
        }
    }

    protected fun unblockPin() {
        // Reads the serial number from the token entry looked up with 0, and casts it to
        // TokenInfo.
        val reactivationRequest = ArReactivationReactivateRequest(
                ReactivationFormStepOneFragment.trusteeId,
                (activity.app.authToken.getTokenMap()[0] as AuthToken.TokenInfo).serialNumber,
                collectAnswers())

        viewModel!!.requestUnblockPin(ReactivationFormStepOneFragment.trusteeId, reactivationRequest)
        val data = viewModel!!.getUnblockPin()
        if (!data.hasActiveObservers()) {
            data.observe(viewLifecycleOwner) { (status, data1, error) ->
                when (status) {
                    ResponseStatus.SUCCESS -> {
                        hideProgress()
                        activity.showNativeDialog(activity, activity.getString(R.string.common_label_success), activity.getString(R.string.reactivation_form_success_unblock_token_process), activity.getString(R.string.common_button_ok), DialogInterface.OnClickListener { dialogInterface, i -> activity.navigator.navigateHome() }, null, null, null)
                    }
                    ResponseStatus.LOADING -> showProgress()
                    ResponseStatus.ERROR, ResponseStatus.EMPTY -> {
                        hideProgress()
                        errorHandler!!.handleErrorWithFlag(error, false)
                    }
                }
            }
        }
    }

    protected fun collectAnswers(): List<ArReactivationQuestionAnswerData> {
        val answers: MutableList<ArReactivationQuestionAnswerData> = ArrayList()
        // index walks the spinners in step with editTexts, so answer n is paired with spinner n.
        var index = 0
        // Returns an empty list if the answer fields were never bound.
        if (editTexts != null) for (editText in editTexts!!) {
            // pair each answer with the question chosen in the spinner at the same position
            val position = spinners?.getOrNull(index)?.selectedItemPosition ?: selectedPositions[index]
            index++
            answers.add(ArReactivationQuestionAnswerData(position,
                    editText!!.text.toString()))

        }

        return answers
    }

    override fun useBackPressed(): Boolean {
        // Back goes to step one, and returning true reports that the press was handled.
        activity.navigator.navigateTo(ReactivationFormStepOneFragment::class.java)
        return true
    }
}
