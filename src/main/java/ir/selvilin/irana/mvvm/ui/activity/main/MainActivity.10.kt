package ir.selvilin.irana.mvvm.ui.activity.main

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.MApp.Companion.appUtils
import ir.selvilin.irana.controller.core.BaseBottomDialogFragment
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.controller.utils.persianCurrentDate
import ir.selvilin.irana.model.painandgain.PainProfile
import ir.selvilin.irana.model.painandgain.StudentProfile
import ir.selvilin.irana.mvvm.appUtils.showMessage
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatLauncherFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.StreamChatFragment
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.selvilin.irana.mvvm.util.fragmentManagerUtils.stackFragment.FragNavTransactionOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@AndroidEntryPoint
class MainActivity : ir.selvilin.irana.mvvm.ui.base.BaseActivity(), BaseFragment.FragmentNavigation,
    BaseBottomDialogFragment.FragmentNavigation, AuthenticationBottomFragment.AuthenticateStatesCallBack {

    lateinit var profileDetails: Profile

    private fun getProfileFormInfo() {
        val idInfo = HashMap<String, String>()
        idInfo["Value_1287"] = appUtils().getMobile(this)

                RetrofitInstance.apiInterface.getPainData("http://appserver.example/Api/Flow/mapProcess/249").enqueue(object :
                    Callback<JsonArray>{
                    override fun onResponse(call: Call<JsonArray>, response: Response<JsonArray>) {
                        if (response.isSuccessful){
                            val gson = Gson()
                            // A successful response is assumed to carry a body, and only the first
                            // entry is used.
                            val result = gson.fromJson(response.body()!!.asJsonArray, Array<StudentProfile>::class.java).toList()
                            // An empty list or a missing first id leads to an insert. Otherwise
                            // the first row's id is reused.
                            if(result.isEmpty() || result[0].id.isNullOrEmpty()){
                                insertProfileForm()
                            }else{
                                // updateProfileForm reads painProfileId, so it must be stored
                                // before that call. A non-numeric id makes toInt throw.
                                AppSchema.instance.painProfileId = result[0].id!!.toInt()
                                updateProfileForm()
                            }
                        }
                    }

                    override fun onFailure(call: Call<JsonArray>, t: Throwable) {

                    }

                })
    }

    companion object {
        private var instance : MainActivity? = null

        fun getInstance() = instance!!
    }

    private fun insertProfileForm(){
        var coachType = "مرد"
        var painProfile = PainProfile()
        // getCoachType is read on the main dispatcher.
        GlobalScope.launch(Dispatchers.Main) {
            val coachInfo = appUtils().getCoachType().asJsonArray
            coachInfo.forEach {
                // JsonElement.toString returns JSON text, so a string element compares with its
                // surrounding quotes. The coachType taken from index 2 also keeps its quotes.
                if (it.asJsonArray[1].toString() == "\"مرد\""){
                    coachType = it.asJsonArray[2].toString()
                }
            }
        }
    }
    private fun updateProfileForm() {
        val idInfo = HashMap<String, String>()
        idInfo["FullName"] = "${profileDetails.fname} ${profileDetails.lname}"

        RetrofitInstance.apiInterface.updateFormData(AppSchema.instance.painProfileId, idInfo).enqueue(object : Callback<JsonObject>{
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            }

        })
    }

    /**
     * A null or empty title shows app_title and leaves AppSchema.headerTitle unchanged.
     * runOnUiThread lets this be called from background threads.
     */
    fun setHeaderTitle(title: String? = "") {
        runOnUiThread {
            if (title.isNullOrEmpty()) {
                binding.toolbarMain.tvMainHeaderTitle.text = getString(R.string.app_title)
            } else {
                binding.toolbarMain.tvMainHeaderTitle.text = title
                AppSchema.instance.headerTitle = title
            }
        }
    }

    /**
     * Every finish also removes the task, so the app leaves the recent-tasks list.
     */
    override fun finish() {
        super.finishAndRemoveTask()
    }


    private fun setupChatNavigationObserver() {
        mainViewModel.navigateToChat.observe(this) { chatInfo ->
            chatInfo?.let {
                // If the controller, current fragment or its tag is null, the comparison is null
                // rather than false, so StreamChatFragment is not pushed and only
                // ChatLauncherFragment is added.
                if (mainViewModel.fragNavController?.currentFrag?.tag?.contains("StreamChatFragment") == false) {
                    setHeaderTitle(getString(R.string.chatEntryTitle))
                    MApp.dataParser.pageHistory!!.add(createTileForHistory(getString(R.string.chatEntryTitle)))
                    mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                        StreamChatFragment()
                    )
                }
                // ChatLauncherFragment is always pushed, either on top of the StreamChatFragment
                // pushed just above or on top of the StreamChatFragment already showing.
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                    ChatLauncherFragment.newInstance(
                        it.userId,
                        it.userName ?: "گفتگو"
                    )
                )
                // Clearing the value stops a later observer from replaying this navigation. The
                // let block skips the null this emits.
                mainViewModel.navigateToChat.value = null
            }
        }
    }

    //Fragment NavController
    override fun pushFragmentSaveCurrent(
        fragment: Fragment,
        transactionOptions: FragNavTransactionOptions?,
        customTag: String?
    ) {
        // When checkChatModule returns false, the push is dropped.
        if (!checkChatModule(fragment)) return
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(fragment, transactionOptions)
    }
    override fun pushFragment(fragment: Fragment) {
        mainViewModel.fragNavController?.pushFragment(fragment)
    }
    override fun popFragment(transactionOptions: FragNavTransactionOptions?) {
        mainViewModel.fragNavController?.popFragment(transactionOptions)
    }
    /**
     * An empty stack recreates the activity and publishes no name. postValue lets this run off the
     * main thread.
     */
    override fun setActiveFragmentName() {
        if (mainViewModel.fragNavController?.isFragmentStacksEmpty() == true) {
            recreate()
            return
        }
        mainViewModel.fragNavController?.currentFrag?.tag?.let {
            mainViewModel.activeFragmentName.postValue(it)
        }
    }
    override fun getCurrentFragment() = mainViewModel.fragNavController?.currentFrag
    /**
     * After an empty stack triggers recreate, an empty name is returned. A null fragment or tag
     * also yields an empty string.
     */
    override fun getCurrentFragmentName(): String {
        if (mainViewModel.fragNavController?.isFragmentStacksEmpty()==true){
            recreate()
            return ""
        }
        return mainViewModel.fragNavController?.currentFrag?.tag.orEmpty()
    }

    //Fragment NavController
    override fun dialogPushFragment(fragment: Fragment) {
        mainViewModel.fragNavController?.pushFragment(fragment)
    }
    override fun dialogPushFragmentSaveCurrent(fragment: Fragment) {
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(fragment)
    }
    override fun dialogPopFragment() {
        mainViewModel.fragNavController?.popFragment()
    }


    private fun painSendRequest(coachMobile: String) {
        val mobile = HashMap<String, String>()
        mobile["Coach"] = coachMobile
        mobile["Participant"] = appUtils().getMobile(this)
        mobile["DateOfRequest"] = persianCurrentDate()
        mobile["FullName"] = "${profileDetails.fname} ${profileDetails.lname}"
        RetrofitInstance.apiInterface.saveFormData(1303, mobile).enqueue(object : Callback<JsonObject> {

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // The loading view is hidden before any result is shown, on success and on failure
                // alike.
                appUtils().hideLoading(
                    binding.mainLoadingView.root,
                    binding.mainLoadingView.animLoading
                )
                if (response.isSuccessful) {
                    val result = appUtils().getStatus(response.body()!!)
                    // Only a positive result counts as success and shows the server message. Zero
                    // or less shows the generic failure dialog, as do an HTTP error and a network
                    // failure.
                    if (result.result!! > 0) {
                        Toast.makeText(
                            this@MainActivity,
                            result.msg,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        showMessage(
                            this@MainActivity,
                            null,
                            resources.getString(R.string.process_unsuccessful),
                            getString(R.string.yes),
                            null
                        )
                    }
                } else {
                    showMessage(
                        this@MainActivity,
                        null,
                        resources.getString(R.string.process_unsuccessful),
                        getString(R.string.yes),
                        null
                    )
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                appUtils().hideLoading(
                    binding.mainLoadingView.root,
                    binding.mainLoadingView.animLoading
                )
                showMessage(
                    this@MainActivity,
                    null,
                    resources.getString(R.string.process_unsuccessful),
                    getString(R.string.yes),
                    null
                )
            }
        })
    }

    private fun setBookmarkState(context: Context, bookState: Boolean) {
        // The icon changes at once on the main thread, without waiting for the server.
        GlobalScope.launch(Dispatchers.Main) {
            if (bookState) {
                binding.toolbarMain.ivMainBookMark.setImageResource(R.drawable.ic_star_on)
            } else {
                binding.toolbarMain.ivMainBookMark.setImageResource(R.drawable.ic_star_off)
            }
        }
        // Building the multipart bodies runs on IO. enqueue then sends the call asynchronously.
        GlobalScope.launch(Dispatchers.IO) {
            val instance = RetrofitInstance.apiInterface
            val key = RequestBody.create(MediaType.parse("text/plain"), mainViewModel.pageId)
            val star = RequestBody.create(MediaType.parse("text/plain"), (!bookState).toString())
            instance.setBookMark(key, star).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                }
            })
        }
    }

}
