package com.dravolin.base.data

import android.content.Context
import android.net.Uri

import com.dravolin.base.core.utils.Android
import com.dravolin.base.core.utils.FileManager
import com.dravolin.base.data.model.response.GetLanguagesResponse
import com.dravolin.base.data.model.response.GetPaymentTypesResponse
import com.dravolin.base.data.model.response.GetProjectResponse
import com.dravolin.base.data.model.response.GetSettingResponse

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.Date

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Response

/**
 * Each call switches to ioDispatcher, so callers may invoke these from the main thread.
 */
class GeneralRepository @Inject constructor(
    private val generalApi: GeneralApi,
    private val fileManager: FileManager,
    @ApplicationContext private val context: Context,
    private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * Obtiene un proyecto por su ID.
     *
     * @param id ID del proyecto a obtener.
     * @return Respuesta que contiene el proyecto solicitado.
     */
    suspend fun getProject(id: Int): Response<GetProjectResponse> = withContext(ioDispatcher) {
        generalApi.getProject(id)
    }

    /**
     * Obtiene la lista de lenguajes disponibles.
     *
     * @return Respuesta que contiene la lista de lenguajes.
     */
    suspend fun getLanguages(page: Int, perPage: Int): Response<GetLanguagesResponse> = withContext(ioDispatcher) {
        generalApi.getLanguages(page, perPage)
    }

    /**
     * Obtiene la lista de tipos de pago.
     *
     * @return Respuesta que contiene la lista de tipos de pago.
     */
    suspend fun getPaymentTypes(page: Int, perPage: Int): Response<GetPaymentTypesResponse> = withContext(ioDispatcher) {
        generalApi.getPaymentTypes(page, perPage)
    }

    /**
     * Sube un archivo a la API.
     *
     * @param folder Nombre de la carpeta en el servidor donde se almacenará el archivo.
     * @param uri URI del archivo a subir.
     * @return Respuesta de la subida del archivo.
     */
    suspend fun uploadFile(type: String, folder: String, uri: Uri): Response<GetSettingResponse> = withContext(ioDispatcher) {
        // A stream that fails to open becomes null here and then throws NullPointerException at
        // the readBytes call below.
        val inputStream = fileManager.openInputStream(uri).getOrNull()
        val mimeType = fileManager.getMimeType(uri).toMediaType()
        val extension = fileManager.getExtension(uri)

        // unique_id is this device's Android ID sent as plain text.
        val uniqueId = RequestBody.create("text/plain".toMediaTypeOrNull(), Android().getAndroidId(context))
        val typeBody = RequestBody.create("text/plain".toMediaTypeOrNull(), type)
        val folderBody = RequestBody.create("text/plain".toMediaTypeOrNull(), folder)
        // Milliseconds since the epoch plus the extension, e.g. 1234567890123.png. Two uploads in
        // the same millisecond get the same name.
        val fileName = "${Date().time}.$extension"
        // The whole file is read into memory before sending, so upload size is bounded by
        // available heap.
        val requestBody = inputStream!!.use { it.readBytes() }.toRequestBody(mimeType)
        // The server receives the file under the form field name image.
        val file = MultipartBody.Part.createFormData("image", fileName, requestBody)

        generalApi.uploadFile(uniqueId, typeBody, folderBody, file)
    }
}
