package com.dravolin.base.data

import com.dravolin.base.data.model.response.GeneralResponse
import com.dravolin.base.data.model.response.GetFileManagersResponse
import com.dravolin.base.data.model.response.GetLanguagesResponse
import com.dravolin.base.data.model.response.GetPaymentTypesResponse
import com.dravolin.base.data.model.response.GetProjectResponse
import com.dravolin.base.data.model.response.GetSettingResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface GeneralApi {

    /**
     * Método para obtener los lenguajes.
     * @return Lista de lenguajes
     */
    @GET("resume/setting/language")
    suspend fun getLanguages(
        @Query("page") page: Int,
        @Query("perPage") perPage: Int,
    ): Response<GetLanguagesResponse>

    /**
     * Método para obtener tipos de pagos.
     * @return Lista de tipos de pagos
     */
    @GET("resume/setting/paymentType")
    suspend fun getPaymentTypes(
        @Query("page") page: Int,
        @Query("perPage") perPage: Int,
    ): Response<GetPaymentTypesResponse>

    /**
     * Método para obtener un proyecto por su ID.
     * @param id ID del proyecto a obtener.
     * @return Respuesta que contiene el proyecto solicitado.
     */
    @GET("resume/setting/project/{id}")
    suspend fun getProject(
        @Path("id") id: Int,
    ): Response<GetProjectResponse>

    /**
     * Método para obtener un proyecto por su URL.
     * @param url URL del proyecto a obtener.
     * @return Respuesta que contiene el proyecto solicitado.
     */
    @GET
    suspend fun getProject(
        @Url url: String,
    ): Response<GetProjectResponse>

    /**
     * Método para subir un archivo a la API.
     * @param unique_id Identificador único del dispositivo que sube el archivo.
     * @param type Tipo de archivo.
     * @param folder Nombre de la carpeta en el servidor donde se almacenará el archivo.
     * @param image Archivo a subir.
     * @return Respuesta que contiene la configuración del archivo subido.
     */
    @Multipart
    @POST("resume/setting/fileManager")
    suspend fun uploadFile(
        @Part("unique_id") unique_id: RequestBody,
        @Part("type") type: RequestBody,
        @Part("folder") folder: RequestBody,
        @Part image: MultipartBody.Part,
    ): Response<GetSettingResponse>

    /**
     * Método para obtener los archivos subidos a la API.
     * @param unique_id Identificador único de los archivos a obtener.
     * @return Lista de archivos subidos.
     */
    @GET("resume/setting/fileManager")
    suspend fun getFiles(
        @Query("unique_id") unique_id: Int
    ): Response<GetFileManagersResponse>

    /**
     * Método para eliminar un archivo de la API.
     * @param id ID del archivo a eliminar.
     * @return Respuesta genérica que indica el éxito de la operación.
     */
    @DELETE("resume/setting/fileManager/{id}")
    suspend fun deleteFile(
        @Path("id") id: Int,
    ): Response<GeneralResponse>
}
