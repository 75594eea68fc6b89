/*
 * Profile screen that reads the stored e-mail, names and photo URL from SharedPreference and sends
 * an update as multipart parts. The photo picker is started on the host activity, and the chosen
 * URI returns through onActivityResult into photoUri, where updateProfile reads it. On status 1
 * the returned names and photo URL are written back to preferences and the picture is reloaded.
 */
package com.app.velvifen.ui.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.app.velvifen.R
import com.app.velvifen.utils.Apputils
import com.app.velvifen.utils.SharedPreference
import com.app.velvifen.viewModels.UpdateProfileFileViewModel
import com.app.velvifen.viewObjects.request.UpdateProfileFileRequestVO
import com.app.velvifen.viewObjects.response.UpdateProfileResponseVo
import com.bumptech.glide.Glide
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Profile tab: shows the stored name, e-mail and photo, and updates names, password and photo.
 */
class ProfileFragment : Fragment() {

    /**
     * Request code matched in onActivityResult to tell the picker's result apart from other
     * results delivered here.
     */
    private val pickImage = 201
    /**
     * Content URI of a newly picked photo. Null means no new photo, and it is cleared again after
     * a successful update.
     */
    private var photoUri: Uri? = null
    lateinit var profileImage: ImageView
    lateinit var firstName: EditText
    lateinit var lastName: EditText
    lateinit var password: EditText

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        val sp = SharedPreference(requireContext())
        profileImage = view.findViewById(R.id.profileImage)
        firstName = view.findViewById(R.id.profileFirstName)
        lastName = view.findViewById(R.id.profileLastName)
        password = view.findViewById(R.id.profilePassword)
        // The e-mail is only displayed; the update request carries no e-mail part.
        view.findViewById<TextView>(R.id.profileEmail).text = sp.getValueString("email")
        firstName.setText(sp.getValueString("fname"))
        lastName.setText(sp.getValueString("lname"))
        Glide.with(this).load(sp.getValueString("image")).into(profileImage)

        // HomeScreen hands the picker's result on to this fragment
        view.findViewById<Button>(R.id.changePhotoBtn).setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            requireActivity().startActivityForResult(intent, pickImage)
        }
        view.findViewById<Button>(R.id.updateProfileBtn).setOnClickListener {
            updateProfile()
        }
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picked = data?.data
        // A cancelled picker, or a result without data, leaves photoUri and the shown picture
        // unchanged.
        if (requestCode == pickImage && resultCode == Activity.RESULT_OK && picked != null) {
            photoUri = picked
            Glide.with(this).load(picked).into(profileImage)
        }
    }

    fun updateProfile() {
        val sp = SharedPreference(requireContext())
        // With no stored session the method returns at once, with no toast and no loader.
        val sessionId = sp.getValueString("session_id") ?: return
        if (!Apputils.isNetworkAvailable(requireContext())) {
            Apputils.showShortToast(requireActivity(), "Please check internet connection")
            return
        }
        Apputils.showLoader(requireActivity(), "Please Wait... ")
        // Every text field goes as a text/plain part, and the values are trimmed first, so "  abc
        // " is sent as "abc".
        val text = MediaType.parse("text/plain")
        val newPassword = password.text.toString().trim()
        val vo = UpdateProfileFileRequestVO()
        vo.session_id = RequestBody.create(text, sessionId)
        vo.firstname = RequestBody.create(text, firstName.text.toString().trim())
        vo.lastname = RequestBody.create(text, lastName.text.toString().trim())
        // a blank password or no picked photo leaves that part out
        vo.password = if (newPassword != "") RequestBody.create(text, newPassword) else null
        vo.photo = photoUri?.let { uri ->
            val file = File(requireContext().cacheDir, "profile_photo")
            requireContext().contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
            MultipartBody.Part.createFormData("photo", file.name, RequestBody.create(MediaType.parse("image/*"), file))
        }
        val model = UpdateProfileFileViewModel(vo)
        model.setRequest()
        // Observed with viewLifecycleOwner, so the callback is dropped if the fragment's view is
        // destroyed before the reply arrives.
        model.getResponse().observe(viewLifecycleOwner, Observer<UpdateProfileResponseVo> { response ->
            Apputils.hideLoader()
            if (response?.status == 1) {
                sp.save("fname", response.userData.firstname)
                sp.save("lname", response.userData.lastname)
                // The stored image is the full URL, base_url followed by photo_file_name, under
                // the same key onCreateView loads from.
                sp.save("image", response.userData.base_url + response.userData.photo_file_name)
                // Clearing photoUri and the password field means a second tap with no new input
                // sends neither again.
                photoUri = null
                password.text.clear()
                Glide.with(this).load(sp.getValueString("image")).into(profileImage)
            }
            // The server's message is shown on success and failure alike.
            Apputils.showShortToast(requireActivity(), response?.message)
        })
    }
}
