package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;

import com.squareup.picasso.Callback;

public class PicassoService extends Service {

	public PicassoService(Context context) {
		super(context);
	}

	/**
	 * Deleta o diretorio informado e todo o seu conteudo.
	 */
	public static boolean deleteDir(File dir) {
		// Children are deleted before their parent because File.delete() removes only empty
		// directories. The first failure stops the walk and can leave a partly deleted tree.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Rotina responsavel por deletar o diretorio de cache de imagens.
	 */
	public boolean clearImageDiskCache() {

		File diskCacheDir = new File(getContext().getApplicationContext().getCacheDir(), "picasso-cache");
		// False means either the directory did not exist or the deletion failed.
		if (diskCacheDir.exists() && diskCacheDir.isDirectory()){
			boolean success = deleteDir(diskCacheDir);
			return success;
		}
		
		return false;
	}

	/**
	 * Cria o callback da lib do Picasso que esconde a barra de progresso
	 * ao terminar o carregamento.
	 */
	public static Callback createPicassoCallback(final ProgressBar progressBar) {
		// A null progress bar yields a null callback instead of an empty one.
		if (progressBar == null) {
			return null;
		}

		return new Callback() {
			@Override
			public void onSuccess() {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onError() {
				progressBar.setVisibility(View.GONE);
			}
		};
	}
}
