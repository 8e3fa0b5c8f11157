package com.dravolin.base.data

import android.content.Context

import com.dravolin.base.data.preference.BasePreferences

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object BaseModule {

    /**
     * Método para proporcionar el dispatcher de IO a la aplicación.
     * Este dispatcher es utilizado para realizar operaciones asíncronas.
     * @return Dispatcher de IO de corrutinas
     */
    @Provides
    @Singleton
    fun provideCoroutineDispatcher(): CoroutineDispatcher = Dispatchers.IO

    /**
     * Método para proporcionar la API general a la aplicación.
     * @param retrofit Instancia de Retrofit para realizar las llamadas a la API
     * @return Instancia de la API general
     */
    @Provides
    @Singleton
    fun provideGeneralApi(retrofit: Retrofit): GeneralApi = retrofit.create(GeneralApi::class.java)

    /**
     * Método para proporcionar las preferencias de la aplicación.
     * @param context Contexto de la aplicación
     * @return Instancia de las preferencias de la aplicación
     */
    @Provides
    @Singleton
    fun provideAppPreferences(@ApplicationContext context: Context): BasePreferences = BasePreferences.getInstance(context)
}
